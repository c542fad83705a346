package com.melverio.game.view;

/**
 * A group of frames read by position: a whole array, or the range start..start+length of one.
 * A range shares the array, so Frames can be taken out of a larger array without copying.
 */
public class Frames {

	protected Frame[] frames = null;
	protected int start = 0;
	protected int length = 0;

	public Frames(Frame[] frames) {
		this(frames, 0, frames.length);
	}

	public Frames(Frame[] frames, int start, int length) {
		this.frames = frames;
		this.start = start;
		this.length = length;
	}

	public Frame getFrame(int index) {
		return frames[start + index];
	}

	public int getLength() {
		return length;
	}

	public void release() {
		for (int i = start, end = start + length; i < end; i++) {
			// A slot can be empty: never loaded, or already released through the array it shares.
			if (frames[i] != null)
				frames[i].release();
		}
		frames = null;
	}
}
