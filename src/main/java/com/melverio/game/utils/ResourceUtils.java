package com.melverio.game.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.melverio.game.view.Frame;
import com.melverio.game.view.Frames;

public class ResourceUtils {

	/**
	 * Returns the bitmap itself when there is no matrix, otherwise a new bitmap of it transformed
	 * by the matrix.
	 */
	public static Bitmap transfer(Bitmap bitmap, Matrix matrix) {
		if (matrix == null) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}

	/**
	 * Cuts the bitmap into rows x cols equal cells, numbered row by row from the top left. The
	 * cells are regions of the same bitmap, so nothing is copied. A 1x11 strip gives frames 0 to 10
	 * from left to right.
	 */
	public static Frames split(Bitmap bitmap, int rows, int cols) {
		int w = bitmap.getWidth() / cols;
		int h = bitmap.getHeight() / rows;
		Frame[] frames = new Frame[rows * cols];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				Rect rect = new Rect(c * w, r * h, (c + 1) * w, (r + 1) * h);
				frames[r * cols + c] = new Frame(bitmap, rect);
			}
		}
		return new Frames(frames);
	}
}
