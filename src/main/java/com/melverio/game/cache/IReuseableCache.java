package com.melverio.game.cache;

/**
 * A pool of reusable instances: findInst hands one out, releaseInst takes it back.
 */
public interface IReuseableCache<T> {

	public T findInst();

	public void releaseInst(T inst);

}
