package com.melverio.game;

import android.os.Handler;
import android.os.Message;

/**
 * Made on the main thread in AbstractGameActivity.onCreate, so messages sent from the init or
 * render thread reach the activity's handleMessage on the main thread.
 */
public class MessageHandler extends Handler {

	private AbstractGameActivity activity = null;

	public MessageHandler(AbstractGameActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.handleMessage(msg);
	}
}
