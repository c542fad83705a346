package com.melverio.game.animation;

/**
 * Receives what an animation does in one frame: an offset along the stub's aspect.
 */
public interface IAnimationContext {

	public void onAspect(AnimationStub stub, float offset);

}
