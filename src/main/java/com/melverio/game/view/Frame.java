package com.melverio.game.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A whole bitmap, or a region of one. Frames cut from one bitmap share it and differ only in rect.
 */
public class Frame {

	protected Bitmap bitmap = null;
	protected Rect rect = null;

	public Frame(Bitmap bitmap) {
		this(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
	}

	public Frame(Bitmap bitmap, Rect rect) {
		this.bitmap = bitmap;
		this.rect = rect;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * The region of the bitmap this frame shows.
	 */
	public Rect getRect() {
		return rect;
	}

	public int getWidth() {
		return rect.width();
	}

	public int getHeight() {
		return rect.height();
	}

	/**
	 * Drops the bitmap without recycling it: other frames may share it, and a bitmap from the
	 * resources is also held by their drawable cache.
	 */
	public void release() {
		bitmap = null;
	}
}
