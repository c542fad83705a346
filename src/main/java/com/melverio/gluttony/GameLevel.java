/*
 * Describes one level's falling timings and wave rate together with a countdown of elements;
 * consume lowers the count and hasRunOut reports when it reaches zero or below.
 */
package com.melverio.gluttony;

public class GameLevel {

	private float fallingTimeSpan = 0f;
	private float fallingSpeed = 0f;
	private float vegetableFallspeed = 0f;
	private float waveRate = 0f;
	
	private int elementCount = 0;
	private boolean lastForEver = false;

	public GameLevel(float ftime, float fspeed, float vfspeed, float waveRate, int eCount) {
		this.fallingTimeSpan = ftime;
		this.fallingSpeed = fspeed;
		this.vegetableFallspeed = vfspeed;
		this.waveRate = waveRate;
		this.elementCount = eCount;
		// A negative count marks an endless level: consume never lowers it and hasRunOut always
		// returns false. A count of zero is run out at once.
		if(this.elementCount < 0) {
			lastForEver = true;
		}
	}

	public void consume() {
		if(!lastForEver) {
			elementCount--;
		}
	}
	
	public boolean hasRunOut() {
		return (lastForEver ? false : elementCount <= 0);
	}

	public float getFallingTimeSpan() {
		return fallingTimeSpan;
	}

	public float getFallingSpeed() {
		return fallingSpeed;
	}

	public float getVegetableFallingSpeed() {
		return vegetableFallspeed;
	}

	public float getWaveRate() {
		return waveRate;
	}

	/**
	 * Returns the raw count, which stays negative for an endless level.
	 */
	public int getLasting() {
		return elementCount;
	}

}
