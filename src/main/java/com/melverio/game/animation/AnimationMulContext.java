package com.melverio.game.animation;

/**
 * Collects the (stub, offset) pairs of several animations in one frame, so they can be applied
 * later to many drawables. The capacity is the most pairs one frame can hold.
 */
public class AnimationMulContext implements IAnimationContext {

	private AnimationStub[] aspects = null;
	private float[] muloffset = null;
	private int used = 0;

	public AnimationMulContext(int capacity) {
		aspects = new AnimationStub[capacity];
		muloffset = new float[capacity];
	}

	@Override
	public void onAspect(AnimationStub stub, float offset) {
		aspects[used] = stub;
		muloffset[used] = offset;
		used++;
	}

	public void reset() {
		used = 0;
	}

	/**
	 * Only the first getUsed() entries of getAspects() and getMuloffset() belong to this frame.
	 */
	public int getUsed() {
		return used;
	}

	public AnimationStub[] getAspects() {
		return aspects;
	}

	public float[] getMuloffset() {
		return muloffset;
	}
}
