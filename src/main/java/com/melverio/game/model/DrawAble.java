/*
 * A drawable item with a base point, scale, rotation and skin that acts as its own animation
 * context: its running stubs, held in a StubsHolder, change its position or scale through
 * onAspect. A layer calls runAnimas each frame, which applies, finishes or steps each running
 * stub, and then drawing transforms the canvas around the base point and draws the skin's next
 * frame. clear resets an instance, recycle hands it back to its reuse cache, and a z-order entry
 * is created on first request.
 */
package com.melverio.game.model;

import com.melverio.game.IGameContext;
import com.melverio.game.animation.Animation;
import com.melverio.game.animation.AnimationStub;
import com.melverio.game.animation.IAnimationContext;
import com.melverio.game.cache.ICacheable;
import com.melverio.game.cache.IReuseableCache;
import com.melverio.game.skin.ISkin;
import com.melverio.game.view.Frame;
import com.melverio.game.view.ViewRender;
import com.melverio.game.zindex.Entry;

public class DrawAble implements ICacheable, IAnimationContext,
		Comparable<DrawAble> {

	protected int area = Layer.TARGET_SELF;
	protected int width = 0, height = 0;
	protected float left = 0, top = 0;

	protected float scale = 1.0f;
	protected float degree = 0;

	protected ISkin skin = null;

	protected StubsHolder animas = null;

	protected Entry<?> zindex = null;

	protected IReuseableCache<DrawAble> reuse = null;

	protected int cachetype = -1;
	protected int clazzid = 0;

	public DrawAble(ISkin cellskin, StubsHolder animas) {
		this.skin = cellskin;
		width = 0;
		height = 0;
		this.animas = animas;
	}

	public DrawAble(ISkin cellskin) {
		this(cellskin, new StubsHolder());
	}

	public DrawAble() {

	}

	public int getArea() {
		return area;
	}
	
	public void setArea(int area) {
		this.area = area;
	}

	/**
	 * x基准点
	 */
	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	/**
	 * y基准点
	 */
	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setBase(int left, int top) {
		this.left = left;
		this.top = top;
	}

	public void offsetBase(int left, int top) {
		this.left += left;
		this.top += top;
	}

	/**
	 * Ignores the reset flag and returns this object, so cell animations act on its own fields
	 * directly.
	 */
	public IAnimationContext getAnimaCtx(boolean reset) {
		return this;
	}

	public IAnimationContext getAnimaCtx() {
		return getAnimaCtx(false);
	}

	public void runAnimas(Layer layer, IGameContext context) {
		AnimationStub[] animaarr = getAnimas();
		for (int i = 0, j = animaarr.length; i < j; i++) {
			if (animaarr[i] != null && animaarr[i].isrunning()) {
				runCellAnima(layer, context, animaarr[i]);
			}
		}

	}

	/**
	 * The frame is applied before the finish check, so a stub's effect also lands on the frame
	 * where it reports finished; finished stubs go to cellAnimaFinish, others are advanced only
	 * while still running.
	 */
	public void runCellAnima(Layer render, IGameContext context,
			AnimationStub stub) {
		IAnimationContext animaCtx = getAnimaCtx();
		stub.transFrame(animaCtx);
		if (stub.isFinished()) {
			cellAnimaFinish(render, stub);
		} else if (stub.isrunning()) {
			stub.stepPass();
		}
	}

	public void offset(float x, float y) {
		this.left += x;
		this.top += y;
	}

	public void offsetX(float x) {
		this.left += x;
	}

	public void offsetY(float y) {
		this.top += y;
	}

	/**
	 * Returns the fields to their defaults so a cached instance can be reused; width, height, skin
	 * and class id are kept.
	 */
	public void clear() {
		area = Layer.TARGET_SELF;
		left = 0;
		top = 0;
		scale = 1.0f;
		degree = 0;

		animas.clearAnima();

		if (zindex != null) {
			zindex.reset();
		}
	}

	public void clearAnima(){
		animas.clearAnima();
	}
	
	public void cellAnimaFinish(Layer layer, AnimationStub stub) {
		stub.stop();
	}

	public void recycle() {
		reuse.releaseInst(this);
	}

	public void drawing(ViewRender canvas) {
		if (degree != 0) {
			canvas.rotate(degree, left, top);
		}

		// Rotation and scale pivot on the base point; the two offsets below then shift the origin
		// so the skin's centre lands on that point.
		if (scale != 1) {
			canvas.scale(scale, scale, left, top);
		}

		canvas.offset(-skin.getCenterX(), -skin.getCenterY());
		canvas.offset(left, top);

		Frame frame = skin.nextFrame();
		canvas.drawBitmap(frame);
	}

	public void addAnima(AnimationStub anima) {
		animas.addAnima(anima);
	}

	public ISkin getSkin() {
		return skin;
	}

	public void setSkin(ISkin skin) {
		this.skin = skin;
	}

	public AnimationStub[] getAnimas() {
		return animas.getAnimalist();
	}

	public void synView(IGameContext context, Layer layer) {
	}

	public int getClazzid() {
		return clazzid;
	}

	public void setClazzid(int clazzid) {
		this.clazzid = clazzid;
	}

	/**
	 * Only the X, Y and scale aspects have an effect, each adding the offset to the current value;
	 * any other aspect, rotation included, is ignored.
	 */
	public void onAspect(AnimationStub stub, float offset) {
		switch (stub.getAspect()) {
		case Animation.ANIMA_ASPECT_X:
			left += offset;
			break;
		case Animation.ANIMA_ASPECT_Y:
			top += offset;
			break;
		case Animation.ANIMA_ASPECT_SCALE:
			scale += offset;
			break;
		}
	}

	/**
	 * Creates the entry once and keeps it, but marks the requested mode on every call.
	 */
	public Entry<?> getZindex(int mode) {
		if (zindex == null) {
			zindex = new Entry<DrawAble>(this, null);
		}
		zindex.markMode(mode);
		return zindex;
	}

	/**
	 * Reports every pair as equal.
	 */
	public int compareTo(DrawAble another) {
		return 0;
	}

	public float getDegree() {
		return degree;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}

}
