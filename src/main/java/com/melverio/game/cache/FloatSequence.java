package com.melverio.game.cache;

/**
 * Gives the same value on every call, counted in cycles. isRecycled is true when the next
 * nextFloat starts a new cycle, the first one included: for cycle 3 it is true, false, false,
 * true... between calls.
 */
public class FloatSequence {

	private int cycle = 1;
	private float value = 0;
	private int count = 0;

	public FloatSequence(int cycle, float value) {
		this.cycle = cycle;
		this.value = value;
	}

	public float nextFloat() {
		count = (count + 1) % cycle;
		return value;
	}

	public boolean isRecycled() {
		return count == 0;
	}
}
