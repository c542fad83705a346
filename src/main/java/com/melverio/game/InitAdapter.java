/*
 * Runs the activity's initialize and then posts GAME_FINISH_INIT, so the game view is shown only
 * after initialization returns, on whatever thread runs this.
 */
package com.melverio.game;

public class InitAdapter implements Runnable {

	private AbstractGameActivity activity = null;

	public InitAdapter(AbstractGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.initialize();
		activity.sendMessage(AbstractGameActivity.GAME_FINISH_INIT, 0, 0);
	}
}
