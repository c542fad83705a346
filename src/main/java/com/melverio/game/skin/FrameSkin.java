/*
 * Holds a frame and a center point set through init; until init runs, the center is 0,0 and
 * nextFrame returns null.
 */
package com.melverio.game.skin;

import com.melverio.game.view.Frame;

public class FrameSkin implements ISkin {
	protected float centerx = 0;
	protected float centery = 0;

	protected Frame frame = null;

	public void init(Frame frame, float x, float y) {
		this.frame = frame;
		centerx = x;
		centery = y;
	}

	@Override
	public float getCenterY() {
		return centery;
	}

	@Override
	public float getCenterX() {
		return centerx;
	}

	@Override
	public Frame nextFrame() {
		return frame;
	}

}
