package com.melverio.game.cache;

/**
 * Marks objects that are pooled and reused instead of being dropped.
 */
public interface ICacheable {
}
