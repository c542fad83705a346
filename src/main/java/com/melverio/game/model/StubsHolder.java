package com.melverio.game.model;

import com.melverio.game.animation.AnimationStub;

import java.util.Arrays;

/**
 * The animation stubs of a drawable or layer in a fixed array, free slots null. A stub takes the
 * first free slot, and a full array grows.
 */
public class StubsHolder {

	private AnimationStub[] animas = null;

	public StubsHolder() {
		this(4);
	}

	public StubsHolder(int size) {
		animas = new AnimationStub[size];
	}

	public void addAnima(AnimationStub anima) {
		for (int i = 0, len = animas.length; i < len; i++) {
			if (animas[i] == null) {
				animas[i] = anima;
				return;
			}
		}
		int len = animas.length;
		animas = Arrays.copyOf(animas, len * 2);
		animas[len] = anima;
	}

	/**
	 * The array itself, with null in the free slots.
	 */
	public AnimationStub[] getAnimalist() {
		return animas;
	}

	public void clearAnima() {
		Arrays.fill(animas, null);
	}
}
