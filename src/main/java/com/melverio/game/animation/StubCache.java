package com.melverio.game.animation;

import com.melverio.game.cache.IReuseableCache;
import com.melverio.game.cache.ListBuffer;

/**
 * Pool of animation stubs for an Animation. findInst takes a released stub if there is one and
 * makes a new AnimationStub otherwise.
 */
public class StubCache<T extends AnimationStub> implements IReuseableCache<T> {

	private ListBuffer<T> pool = null;

	public StubCache(int capacity) {
		pool = new ListBuffer<T>(capacity);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T findInst() {
		T stub = pool.removeLast();
		if (stub == null) {
			stub = (T) new AnimationStub();
		}
		return stub;
	}

	@Override
	public void releaseInst(T stub) {
		pool.add(stub);
	}
}
