package com.melverio.game.animation;

/**
 * The state of one run of an Animation: its step (from 1), step limit, stat, the aspect it moves
 * and the area it targets. The animation's work is delegated to animaref with this stub.
 */
public class AnimationStub {

	private Animation animaref = null;
	private int steps = 1;
	private int stepmax = 1;
	private int stat = Animation.ANIMA_STAT_STOP;
	private int aspect = Animation.ANIMA_ASPECT_NONE;
	private int area = 0;

	/**
	 * Free for the animation's own use, e.g. the speed of a LinerAnimation.
	 */
	public float param1 = 0;

	public AnimationStub init(int aspect, int area) {
		this.aspect = aspect;
		this.area = area;
		return this;
	}

	public AnimationStub init(int stepmax, int aspect, int area) {
		this.stepmax = stepmax;
		return init(aspect, area);
	}

	public int transFrame(IAnimationContext ctx) {
		return animaref.transFrame(this, ctx);
	}

	public boolean isFinished() {
		return animaref.isFinished(this);
	}

	public void stepPass() {
		animaref.stepPass(this);
	}

	public void setSpeed(float v) {
		animaref.setSpeed(this, v);
	}

	public void steppass(int n) {
		steps += n;
	}

	/**
	 * Rewinds to step 1 as the animation does it (waiting, not running).
	 */
	public void reset() {
		animaref.reset(this);
	}

	public void restart() {
		animaref.firstFrame(this);
		stat = Animation.ANIMA_STAT_RUNNING;
	}

	public void hangon() {
		stat = Animation.ANIMA_STAT_HANGON;
	}

	public void stop() {
		stat = Animation.ANIMA_STAT_STOP;
	}

	public boolean isrunning() {
		return stat == Animation.ANIMA_STAT_RUNNING;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getStepmax() {
		return stepmax;
	}

	public void setStepmax(int stepmax) {
		this.stepmax = stepmax;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public int getAspect() {
		return aspect;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public Animation getAnimaref() {
		return animaref;
	}

	public void setAnimaref(Animation animaref) {
		this.animaref = animaref;
	}
}
