/*
 * Keeps a rectangle of a given size clipped to the frame's bounds while it slides by fractional
 * steps. Offsets add up in the float fields top and left. Each move call rounds its offset and
 * rewrites one axis of the clipped rect that getRect returns.
 */
package com.melverio.game.skin;

import android.graphics.Rect;

import com.melverio.game.view.Frame;

public class DivSkin implements ISkin {

	private Rect divRect = null;

	private int rectWidth = 0;
	private int rectHeight = 0;

	private Frame frame = null;

	private int fWidth = 0;
	private int fHeight = 0;

	private float top = 0;
	private float left = 0;

	public DivSkin(Frame frame, int w, int h) {
		this.frame = frame;
		fWidth = frame.getWidth();
		fHeight = frame.getHeight();

		top = 0;
		left = 0;

		rectWidth = w;
		rectHeight = h;

		// The starting rect is clamped to the frame, so w 300 on a 240-wide frame gives right 240.
		int width = w > fWidth ? fWidth : w;
		int height = h > fHeight ? fHeight : h;

		divRect = new Rect(0, 0, width, height);

	}

	@Override
	public float getCenterY() {
		return 0;
	}

	@Override
	public float getCenterX() {
		return 0;
	}

	@Override
	public Frame nextFrame() {
		return frame;
	}

	/**
	 * Returns false once the rounded offset leaves the frame entirely, at or past fHeight or at or
	 * below minus rectHeight; the rect then keeps its last bounds, but the offset still adds up.
	 */
	public boolean moveY(float y) {
		top += y;
		boolean valid = true;
		int iy = Math.round(top);
		if (iy <= -rectHeight) {
			valid = false;
		} else if (iy >= fHeight) {
			valid = false;
		} else {
			// Partly above the frame: with rectHeight 50 and iy -20 the rect becomes top 0, bottom
			// 30.
			if (iy < 0) {
				divRect.top = 0;
				divRect.bottom = rectHeight + iy;
			} else if (iy < fHeight) {
				divRect.top = iy;
				int rh = iy + rectHeight;
				rh = rh > fHeight ? fHeight : rh;
				divRect.bottom = rh;
			}
		}
		return valid;
	}

	/**
	 * Same rules as moveY, on the horizontal axis.
	 */
	public boolean moveX(float x) {
		left += x;
		boolean valid = true;
		int ix = Math.round(left);
		if (ix <= -rectWidth) {
			valid = false;
		} else if (ix >= fWidth) {
			valid = false;
		} else {
			if (ix < 0) {
				divRect.left = 0;
				divRect.right = rectWidth + ix;
			} else if (ix < fWidth) {
				divRect.left = ix;
				int rh = ix + rectWidth;
				rh = rh > fWidth ? fWidth : rh;
				divRect.right = rh;
			}
		}
		return valid;
	}

	public void moveBottom() {
		// Places the rect flush with the frame's bottom edge; moveY(0) only recomputes the rect
		// from the new offset.
		top = fHeight - rectHeight;
		moveY(0);
	}

	public Rect getRect() {
		return divRect;
	}

	public void bottom() {

	}
}
