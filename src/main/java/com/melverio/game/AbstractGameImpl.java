/*
 * Implements the base game state behind IGameContext, holding the resource manager and a handler
 * for posting messages. ViewHandler's drawing loop polls the isGameLasting flag: gameOver and
 * pause clear it, while replay and resume set it. runGameMark returns true here, so by default the
 * loop never stops on the mark.
 */
package com.melverio.game;

import android.os.Handler;
import android.os.Message;

import com.melverio.game.model.Layer;
import com.melverio.game.view.ViewRender;

public abstract class AbstractGameImpl implements IGameContext {

	public static final int GAME_MARK_NONE = -1;

	public static final int GAME_MARK_OVER = 0;

	protected AbstractResourceManager resmgr = null;
	protected Handler handler = null;
	protected boolean isGameLasting = false;

	protected Layer[] layers = null;

	/**
	 * Set through mark and starts as GAME_MARK_NONE; nothing in this class reads it.
	 */
	protected int gamemark = GAME_MARK_NONE;

	public AbstractGameImpl(AbstractResourceManager resmgr, Handler handler) {
		super();
		this.resmgr = resmgr;
		this.handler = handler;
		isGameLasting = true;
	}

	@Override
	public abstract void renderAll(ViewRender canvas);

	public void mark(int mark) {
		this.gamemark = mark;
	}

	@Override
	public void gameOver() {
		isGameLasting = false;
	}

	@Override
	public AbstractResourceManager getResmgr() {
		return resmgr;
	}

	@Override
	public boolean isGameLasting() {
		return isGameLasting;
	}

	@Override
	public boolean runGameMark() {
		return true;
	}

	@Override
	public void sendMessage(int what, int arg1, int arg2) {
		Message msg = handler.obtainMessage(what, arg1, arg2);
		handler.sendMessage(msg);

	}

	@Override
	public void sendMessage(int what) {
		// Same as the three-argument form with both arguments set to 0.
		Message msg = handler.obtainMessage(what, 0, 0);
		handler.sendMessage(msg);

	}

	@Override
	public void replay() {
		isGameLasting = true;
	}

	@Override
	public void release() {
		// Only drops the layer array; the frames held by resmgr are not released here.
		layers = null;
	}

	public void pause() {
		isGameLasting = false;
	}

	public void resume() {
		isGameLasting = true;
	}
}
