package com.melverio.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface the game is drawn on. It is inflated with an AbstractGameActivity, whose ViewHandler
 * already exists, and hands its holder to that ViewHandler so surface events reach it.
 */
public class GameView extends SurfaceView {

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder holder = getHolder();
		ViewHandler viewhandler = ((AbstractGameActivity) context).getViewHandler();
		// rebind drops the callback of a previous view first, then this holder takes it.
		viewhandler.rebind(this, holder);
		holder.addCallback(viewhandler);
	}
}
