package com.melverio.game.zindex;

/**
 * A drawable's link in a z-index chain: the element, the next entry, and the mode it was last
 * placed by.
 */
public class Entry<T> {

	private static final int MODE_NONE = -1;

	private T elem = null;
	private Entry<T> next = null;
	private int mode = MODE_NONE;

	public Entry(T elem, Entry<T> next) {
		this.elem = elem;
		this.next = next;
	}

	public void markMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Unlinks the entry and clears its mode; the element stays.
	 */
	public void reset() {
		next = null;
		mode = MODE_NONE;
	}
}
