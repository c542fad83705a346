package com.melverio.game.cache;

import java.util.Arrays;
import java.util.Iterator;

/**
 * An array list for the render loop. removeLast gives null when empty, so it doubles as a pool,
 * and its iterators can remove the current element while looping.
 */
public class ListBuffer<T> {

	private Object[] elements = null;
	private int size = 0;

	public ListBuffer(int capacity) {
		elements = new Object[capacity];
	}

	public void add(T elem) {
		if (size == elements.length) {
			elements = Arrays.copyOf(elements, size * 2 + 1);
		}
		elements[size++] = elem;
	}

	@SuppressWarnings("unchecked")
	public T get(int index) {
		return (T) elements[index];
	}

	/**
	 * Later elements move down by one.
	 */
	public T remove(int index) {
		T elem = get(index);
		System.arraycopy(elements, index + 1, elements, index, size - index - 1);
		elements[--size] = null;
		return elem;
	}

	public T removeLast() {
		if (size == 0) {
			return null;
		}
		return remove(size - 1);
	}

	public int size() {
		return size;
	}

	public Iterator<T> iterator() {
		return iterator(0);
	}

	/**
	 * Starts at index from, e.g. 1 skips the first element.
	 */
	public Iterator<T> iterator(int from) {
		return new Itr(from);
	}

	private class Itr implements Iterator<T> {
		private int next;
		private int last = -1;

		Itr(int from) {
			next = from;
		}

		@Override
		public boolean hasNext() {
			return next < size;
		}

		@Override
		public T next() {
			last = next++;
			return get(last);
		}

		/**
		 * Removes the element last returned by next; the following one then takes its index.
		 */
		@Override
		public void remove() {
			ListBuffer.this.remove(last);
			next = last;
			last = -1;
		}
	}
}
