/*
 * Defines the contract between the drawing loop and a game: ViewHandler polls isGameLasting and
 * runGameMark and calls renderAll once per frame, while the game reports events through
 * sendMessage.
 */
package com.melverio.game;

import com.melverio.game.view.ViewRender;

public interface IGameContext {
	public void renderAll(final ViewRender canvas);

	public void sendMessage(int what, int arg1, int arg2);

	public void sendMessage(int what);

	public boolean runGameMark();

	public boolean isGameLasting();

	public void gameOver();

	public void replay();

	public void release();

	public AbstractResourceManager getResmgr();
}
