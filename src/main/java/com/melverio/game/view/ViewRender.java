/*
 * Wraps a Canvas with a pen position (drawX, drawY), so bitmaps and frames are drawn at unscaled
 * size with their top-left corner at that point. beginDrawing binds the canvas and resets the pen,
 * and endDrawing drops it. Every draw, scale, rotate, save or restore call needs a bound canvas in
 * between. The Rect, Matrix and Paint objects are reused across calls, so each draw sets the
 * fields it needs every time.
 */
package com.melverio.game.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class ViewRender {

	protected Rect rectTo = null;
	protected Rect rectFrom = null;

	protected float drawX = 0;
	protected float drawY = 0;

	protected Matrix matrix = null;

	protected Paint paint = null;

	protected Canvas canvas = null;

	public ViewRender() {
		rectFrom = new Rect();
		rectTo = new Rect();

		matrix = new Matrix();
		paint = new Paint();
		paint.setAntiAlias(false);
	}

	public void beginDrawing(Canvas canvas) {
		this.canvas = canvas;
		drawX = drawY = 0;
	}

	public void endDrawing() {
		canvas = null;
	}

	public void reset() {
		drawX = 0;
		drawY = 0;
	}

	public void offset(float x, float y) {
		drawX += x;
		drawY += y;

	}

	public void moveto(float x, float y) {
		drawX = x;
		drawY = y;
	}

	public void scale(float sx, float sy, float px, float py) {
		canvas.scale(sx, sy, px, py);
	}

	public void rotate(float degrees, float px, float py) {
		canvas.rotate(degrees, px, py);
	}

	public void rotate(float degrees) {
		canvas.rotate(degrees);
	}

	public void drawBitmap(Bitmap bitmap) {
		rectFrom.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The pen position is truncated to int, so 10.7 lands at pixel 10.
		rectTo.left = (int) drawX;
		rectTo.top = (int) drawY;
		rectTo.right = rectTo.left + bitmap.getWidth();
		rectTo.bottom = rectTo.top + bitmap.getHeight();
		canvas.drawBitmap(bitmap, rectFrom, rectTo, paint);
	}

	public void drawBitmap(Bitmap bitmap, Rect rect) {
		rectTo.left = (int) drawX;
		rectTo.top = (int) drawY;
		// The destination takes the source rect's size, placed at the pen, so a region of a sheet
		// is copied one to one.
		rectTo.right = rectTo.left + rect.right - rect.left;
		rectTo.bottom = rectTo.top + rect.bottom - rect.top;
		canvas.drawBitmap(bitmap, rect, rectTo, paint);
	}

	public void drawBitmap(Frame frame) {
		rectTo.left = (int) drawX;
		rectTo.top = (int) drawY;
		rectTo.right = rectTo.left + frame.getWidth();
		rectTo.bottom = rectTo.top + frame.getHeight();
		// The frame supplies both the bitmap and its source region; the destination size comes
		// from the frame's width and height.
		canvas.drawBitmap(frame.getBitmap(), frame.getRect(), rectTo, paint);
	}

	public void drawPoint(int x, int y, int color) {
		// The shared paint keeps this color after the call.
		paint.setColor(color);
		canvas.drawPoint(x, y, paint);
	}

	/**
	 * Rotation pivots on the pen position at the time of this call; moving the pen later does not
	 * shift the pivot. Only drawBitmapM applies this matrix.
	 */
	public void rotateM(float degrees) {
		matrix.reset();
		matrix.preRotate(degrees, drawX, drawY);
	}

	public void drawBitmapM(Bitmap bitmap, Paint paint) {
		rectFrom.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		rectTo.left = (int) drawX;
		rectTo.top = (int) drawY;
		rectTo.right = rectTo.left + bitmap.getWidth();
		rectTo.bottom = rectTo.top + bitmap.getHeight();
		// The matrix is applied on top of the canvas for this draw only, so draws do not add up.
		canvas.save();
		canvas.concat(matrix);
		canvas.drawBitmap(bitmap, rectFrom, rectTo, paint);
		canvas.restore();
	}

	public void drawRGB(int r, int g, int b) {
		canvas.drawRGB(r, g, b);
	}

	public void save() {
		canvas.save();
	}

	public void restore() {
		canvas.restore();
	}

	public void scale(float sx, float sy) {
		canvas.scale(sx, sy);
	}

	public void drawRect(int l, int t, int r, int b, int cr, int cg, int cb) {
		paint.setColor(Color.rgb(cr, cg, cb));
		// Reuses rectTo, so the destination left by the last bitmap draw is overwritten.
		rectTo.set(l, t, r, b);
		canvas.drawRect(rectTo, paint);

	}

	public void drawRect(Rect r, int color) {
		paint.setColor(color);
		canvas.drawRect(r, paint);
	}

}
