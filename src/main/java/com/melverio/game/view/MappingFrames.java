package com.melverio.game.view;

/**
 * Frames read through an order array: position i shows frames[order[i]], so a frame can appear
 * several times or out of its loading order.
 */
public class MappingFrames extends Frames {

	protected int[] order = null;

	public MappingFrames(Frame[] frames, int[] order) {
		super(frames);
		this.order = order;
	}

	@Override
	public Frame getFrame(int index) {
		return frames[order[index]];
	}

	@Override
	public int getLength() {
		return order.length;
	}
}
