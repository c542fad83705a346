/*
 * Moves one aspect of a target by a fixed amount per frame: the amount is stored per stub in
 * param1 and passed to the context's onAspect on each frame, and the run ends once the stub's step
 * count exceeds its step maximum.
 */
package com.melverio.game.animation;

import com.melverio.game.cache.IReuseableCache;

public class LinerAnimation extends Animation {
	public LinerAnimation(IReuseableCache<AnimationStub> holder, int maxstep) {
		super(holder, maxstep);
	}

	public AnimationStub getStub(float vx, boolean start) {
		AnimationStub stub = getStub(start);
		stub.param1 = vx;
		return stub;
	}

	@Override
	public boolean isFinished(AnimationStub animastub) {
		// With a step maximum of 3, this turns true at step 4.
		return animastub.getSteps() > animastub.getStepmax();
	}

	@Override
	public void stepPass(AnimationStub stub) {
		stub.steppass(1);
	}

	public int transFrame(AnimationStub stub, IAnimationContext aniCxt) {
		aniCxt.onAspect(stub, stub.param1);
		return ANIMA_ACT_OK;
	}

	public float getSpeed(AnimationStub animastub) {
		return animastub.param1;
	}
	
	@Override
	public void setSpeed(AnimationStub animationStub, float vx) {
		animationStub.param1 = vx;
	}
}
