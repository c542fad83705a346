package com.melverio.game.utils;

public class DigitUtil {

	/**
	 * Writes the decimal digits of num right-aligned into digits and returns
	 * the index of the most significant digit written.
	 */
	public static int intToDigits(int num, int[] digits) {
		int i = digits.length;

		int r = 1;
		int t = 10;

		i--;

		r = num % t;
		digits[i] = r;
		num -= r;

		r = t;
		t = t * 10;

		i--;

		for (; i >= 0; i--) {
			if (num < r) {
				break;
			}
			int d = num % t;
			digits[i] = d / r;

			num -= d;
			r = t;
			t = t * 10;
		}
		// E.g. 305 into a length-5 array fills indices 2 to 4 and returns 2. An input of 0 returns
		// length - 1.
		return i + 1;
	}

}
