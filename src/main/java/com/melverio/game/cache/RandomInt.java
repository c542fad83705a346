/*
 * Draws values from an array by picking a random position among its first rangemax slots and
 * moving the picked value to the front, so the array order shifts with each draw; all state
 * changes happen under one lock.
 */
package com.melverio.game.cache;

import java.util.Random;

public class RandomInt {

	private Random random = null;

	private int rangemax = 4;
	private int rangecount = rangemax;
	private Object arangelock = new Object();
	private int[] elements = null;
	private int length = 0;

	public RandomInt(int[] elements, int rangecount) {
		random = new Random();

		this.elements = elements;
		this.rangemax = rangecount;
		this.rangecount = rangecount;
		this.length = elements.length;
	}

	public RandomInt(int[] elements) {
		this(elements, elements.length);
	}

	public int nextElement() {
		int idx = 0;
		int kind = 0;
		int rangemax = this.rangemax;

		synchronized (arangelock) {
			idx = random.nextInt();
			if (idx < 0) {
				idx = -idx;
			}
			idx = idx % rangemax;

			// Every rangemax draws, the value at the picked position is first moved to the end, so
			// the draw returns the value that was behind it; e.g. {a,b,c,d} with index 1 becomes
			// {a,c,d,b} and then returns c, leaving {c,a,d,b}.
			if (rangecount == 0) {
				rangecount = rangemax;

				kind = elements[idx];
				System.arraycopy(elements, idx + 1, elements, idx, length
						- idx - 1);
				elements[length - 1] = kind;
			}

			// 将随机产生的元素前置
			kind = elements[idx];
			System.arraycopy(elements, 0, elements, 1, idx);
			elements[0] = kind;

			rangecount--;
			return kind;
		}
	}

	public int nextInt(int range) {
		return random.nextInt(range);
	}

}
