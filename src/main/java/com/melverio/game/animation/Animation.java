/*
 * Frame-driven animations whose per-run state lives in AnimationStub objects, so one Animation can
 * drive many stubs at once. getStub builds a stub, taking it from the reuse cache when one is set,
 * binds it to this animation with maxstep, and marks it running or hung on. Each frame a caller
 * applies transFrame to an IAnimationContext, checks isFinished and otherwise calls stepPass;
 * subclasses define those steps and the speed.
 */
package com.melverio.game.animation;

import com.melverio.game.cache.IReuseableCache;

public abstract class Animation {
	
	public final static int ANIMA_ASPECT_NONE = -1;

	public final static int ANIMA_ASPECT_X = 0;
	public final static int ANIMA_ASPECT_Y = 1;
	public final static int ANIMA_ASPECT_Z = 2;
	public final static int ANIMA_ASPECT_ROTATE = 3;
	public final static int ANIMA_ASPECT_SCALE = 4;
	
	public final static int ANIMA_PROMPT_STOP = -1;
	public final static int ANIMA_PROMPT_HANGON = 0;
	public final static int ANIMA_PROMPT_RUNNING = 1;
	public final static int ANIMA_PROMPT_NONE = -2;

	public final static int ANIMA_ACT_EXP = -2;
	public final static int ANIMA_ACT_OK = 2;

	/**
	 * Stub states reuse the prompt and action values, so a state compares directly against them;
	 * the remove state shares -2 with ANIMA_ACT_EXP and ANIMA_PROMPT_NONE.
	 */
	public final static int ANIMA_STAT_REMOVE = ANIMA_ACT_EXP;
	public final static int ANIMA_STAT_STOP = ANIMA_PROMPT_STOP;
	public final static int ANIMA_STAT_RUNNING = ANIMA_PROMPT_RUNNING;
	public final static int ANIMA_STAT_HANGON = ANIMA_PROMPT_HANGON;
	
	protected int type = -1;
	protected int maxstep = 1;

	protected IReuseableCache<AnimationStub> stubCache = null;

	public Animation(IReuseableCache<AnimationStub> holder, int maxstep) {
		this.stubCache = holder;
		this.maxstep = maxstep;
	}

	public abstract int transFrame(AnimationStub stub,IAnimationContext aniCxt);

	/**
	 * A cached stub may carry old values, so the step limit, the owner and a reset are applied to
	 * every stub whatever its source.
	 */
	protected AnimationStub createStub() {
		AnimationStub stub = null;
		if (stubCache != null) {
			stub = stubCache.findInst();
		} else {
			stub = new AnimationStub();
		}
		stub.setStepmax(maxstep);
		stub.setAnimaref(this);
		stub.reset();
		return stub;
	}

	protected void releaseStub(AnimationStub stub) {
		stubCache.releaseInst(stub);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public AnimationStub getStub(boolean start){
		AnimationStub stub = createStub();
		if(start) stub.setStat(ANIMA_STAT_RUNNING);
		else stub.setStat(ANIMA_STAT_HANGON);
		return stub;
	};

	public void finish(AnimationStub stub) {
	}
	
	public int getMaxstep() {
		return maxstep;
	}

	public void setMaxstep(int maxstep) {
		this.maxstep = maxstep;
	}

	public abstract boolean isFinished(AnimationStub animastub);
	public abstract void stepPass(AnimationStub stub);
	
	/**
	 * Rewinds the step count to 1 and parks the stub hung on, so callers that run only running
	 * stubs skip it until its state is set to running again.
	 */
	public void reset(AnimationStub animationStub) {
		animationStub.setSteps(1);
		animationStub.setStat(ANIMA_STAT_HANGON);
	}

	public void firstFrame(AnimationStub animastub) {
		animastub.setSteps(1);
	}

	public abstract float getSpeed(AnimationStub animastub);

	public void setSpeed(AnimationStub animationStub, float vx) {
	}
}
