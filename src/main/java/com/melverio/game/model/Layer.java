/*
 * Renders a set of drawables in the order a Perspective supplies and runs two kinds of animation
 * each frame: each cell's own stubs, and layer-wide stubs whose effects are gathered in a shared
 * AnimationMulContext and merged into inner cells. renderAll fixes the order: subclass animation
 * run, optional pre-sync, drawing of each cell, optional post-sync, then finishRender, which
 * advances or hangs on the layer stubs. Cells are kept in per-area lists in allareas.
 */
package com.melverio.game.model;

import com.melverio.game.AbstractResourceManager;
import com.melverio.game.IGameContext;
import com.melverio.game.animation.Animation;
import com.melverio.game.animation.AnimationMulContext;
import com.melverio.game.animation.AnimationStub;
import com.melverio.game.animation.IAnimationContext;
import com.melverio.game.cache.ListBuffer;
import com.melverio.game.perspective.Perspective;
import com.melverio.game.view.Frame;
import com.melverio.game.view.ViewRender;

import java.util.Iterator;

/**
 * 把所有的Drawable按照某一种模式显示
 */
public abstract class Layer {

	public final static int TARGET_INNER = 0;
	public final static int TARGET_SELF = 1;
	public final static int TARGET_PARENT = 2;

	protected Object statlock = new Object();
	protected AbstractResourceManager resmgr = null;

	protected AnimationMulContext tempctx = null;
	protected Perspective perspective = null;
	protected IGameContext gamecontext = null;
	protected ListBuffer<DrawAble>[] allareas = null;

	private StubsHolder animas;

	public Layer(IGameContext igame) {
		this.gamecontext = igame;
		this.resmgr = igame.getResmgr();
		this.animas = new StubsHolder(8);
	}

	
	/**
	 * The cell's own stubs run first and the layer offsets gathered for this frame are added after
	 * them; DrawAble's getAnimaCtx ignores the flag.
	 */
	public void runCellAnimas(DrawAble cell) {
		cell.getAnimaCtx(true);
		cell.runAnimas(this, gamecontext);
		mergeGlobalAnima(cell);
	}

	public abstract void reset();

	/**
	 * Layer stubs are always tagged inner, so they are the ones runGlobalAnimas picks up when
	 * called with TARGET_INNER.
	 */
	public void addAnima(AnimationStub anima) {
		anima.setArea(TARGET_INNER);
		animas.addAnima(anima);
	}

	public AnimationStub[] getAnimas() {
		return animas.getAnimalist();
	}

	protected Frame findFrame(int index) {
		return resmgr.findFrame(index);
	}

	protected abstract void runAllAnimas();

	/**
	 * Applies each aspect and offset collected by runGlobalAnimas to inner-area cells only;
	 * tempctx must already exist, which runGlobalAnimas or getAnimaCtx ensures.
	 */
	protected void mergeGlobalAnima(DrawAble cell) {
		int area = cell.getArea();
		if (area == TARGET_INNER) {
			AnimationMulContext tempctx = this.tempctx;
			int used = tempctx.getUsed();
			AnimationStub[] aspects = tempctx.getAspects();
			float[] offsets = tempctx.getMuloffset();
			for (int j = 0; j < used; j++) {
				cell.onAspect(aspects[j], offsets[j]);
			}
		}
	}

	public IAnimationContext getAnimaCtx(boolean reset) {
		if (tempctx == null) {
			tempctx = new AnimationMulContext(8);
		}
		if (reset) {
			tempctx.reset();
		}
		return tempctx;
	}

	public IAnimationContext getAnimaCtx() {
		return getAnimaCtx(false);
	}

	/** 执行图层的全局动画 */
	protected void runGlobalAnimas(int target) {
		// Resetting drops the previous frame's collected offsets before the running stubs of the
		// target area write this frame's.
		IAnimationContext animaCtx = getAnimaCtx(true);
		AnimationStub[] animaarr = getAnimas();
		for (int i = 0, j = animaarr.length; i < j; i++) {
			if (animaarr[i] != null) {

				AnimationStub stub = animaarr[i];
				if (stub.isrunning() && stub.getArea() == target) {
					stub.transFrame(animaCtx);
				}
			}
		}
	}

	protected void runAreaAnimas(int areaIndex, int areaid) {
		ListBuffer<DrawAble> celllist = allareas[areaIndex];

		Iterator<DrawAble> it = celllist.iterator();
		while (it.hasNext()) {
			DrawAble cell = it.next();
			runCellAnimas(cell);
			// Running animations may change a cell's area; a cell no longer in this list's area is
			// dropped from it through the iterator.
			if (cell.getArea() != areaid) {
				it.remove();
			}
		}
	}

	protected void globalAnimaFinished(AnimationStub animastub) {
		animastub.hangon();
	}

	protected void preSynModel() {
	}

	protected void drawing(ViewRender canvas) {
		Iterator<DrawAble> it = perspective.iterator();
		if (it != null) {
			while (it.hasNext()) {
				DrawAble cell = it.next();
				if (cell == null) {
					continue;
				}
				renderCell(canvas, cell);
			}
		}
	}

	protected void renderCell(ViewRender canvas, DrawAble cell) {
		// Each cell starts from a reset canvas and restore undoes its transforms, so one cell's
		// rotation or scale does not carry to the next.
		canvas.reset();

		cell.synView(gamecontext, this);

		canvas.save();

		cell.drawing(canvas);

		canvas.restore();
	}

	protected void postSynModel() {
	}

	public void renderAll(ViewRender canvas) {
		runAllAnimas();

		preSynModel();

		drawing(canvas);

		postSynModel();

		finishRender();
	}

	public int compareTo(DrawAble elem1, DrawAble elem2) {
		return perspective.simpleComp(elem1, elem2);
	}

	/**
	 * Layer stubs are stepped after drawing, so this frame's offsets were already applied;
	 * finished ones are hung on rather than stopped, and stubs with no animation are skipped.
	 */
	protected void finishRender() {
		AnimationStub[] animaarr = getAnimas();
		for (int i = 0, j = animaarr.length; i < j; i++) {
			if (animaarr[i] != null) {

				AnimationStub stub = animaarr[i];
				Animation anima = stub.getAnimaref();
				if (anima == null) {
					continue;
				}
				if (stub.isrunning()) {
					if (stub.isFinished()) {
						globalAnimaFinished(stub);
					} else {
						anima.stepPass(stub);
					}
				}
			}
		}
	}

	public int getAnimaSize() {
		return 0;
	}

}
