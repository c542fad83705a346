package com.melverio.game.perspective;

import com.melverio.game.model.DrawAble;

import java.util.Iterator;

/**
 * The order in which a Layer draws its cells when it uses Layer's own drawing. The layers of this
 * game draw themselves, so none sets one.
 */
public abstract class Perspective {

	/**
	 * The cells in drawing order, back to front; may be null when there is nothing to draw.
	 */
	public abstract Iterator<DrawAble> iterator();

	/**
	 * Orders two cells by their natural order.
	 */
	public int simpleComp(DrawAble elem1, DrawAble elem2) {
		return elem1.compareTo(elem2);
	}
}
