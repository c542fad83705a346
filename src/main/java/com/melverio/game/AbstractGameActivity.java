/*
 * Sets up a full-screen, always-on game activity whose subclasses supply resources, sound and
 * initialization through abstract hooks. onCreate builds a MessageHandler, reads the sound
 * preference and creates a ViewHandler that drives drawing. onResume and onPause start and stop
 * that drawing thread. Background music follows the lifecycle only once initWithSView is true.
 * InitAdapter runs initialize and then posts GAME_FINISH_INIT, which handleMessage turns into
 * making the game view visible.
 */
package com.melverio.game;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melverio.gluttony.GameConstant;

public abstract class AbstractGameActivity extends Activity {
	protected SharedPreferences preferences = null;
	protected boolean mute = false;
	protected View loading = null;
	protected GameView gameView = null;
	protected ViewHandler viewhandler = null;
	protected Handler handler = null;
	protected IGameContext game = null;
	protected InitAdapter initer;
	protected SoundManager soundmgr = null;
	protected float logicalWidth;
	protected float logicalHeight;
	protected AbstractResourceManager resourceMgr;

	public static final float GAME_SCREEN_WIDTH = 320.0f;
	protected float scale = 0.0f;

	protected boolean initWithSView = false;

	public static final int GAME_FINISH_INIT = 1;
	public static final int GAME_PAUSE = 2;
	public static final int GAME_OVER = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		handler = new MessageHandler(this);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The "Sound" preference defaults to true, so mute stays false unless sound was switched
		// off.
		this.mute = !preferences.getBoolean("Sound", true);
		// Built after handler, so the drawing thread gets the handler and onResume and onPause can
		// rely on viewhandler.
		viewhandler = new ViewHandler(this, handler);
	}

	protected abstract AbstractResourceManager createResMgr();

	protected abstract void initialize();

	protected abstract void initWithSurfaceView();

	protected abstract SoundManager createSoundManager();

	protected abstract void initViewRef();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (game != null)
			game.release();
		if (gameView != null) {
			gameView.setOnClickListener(null);
			gameView.setOnTouchListener(null);
		}
		if (viewhandler != null)
			viewhandler.stop();
		if (soundmgr != null)
			soundmgr.release();
		viewhandler = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		viewhandler.start();
		// soundmgr is touched here only once initWithSView is set, so it need not exist before the
		// surface is set up.
		if (initWithSView){
			soundmgr.playBackground();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		viewhandler.stop();
		if (initWithSView)
			soundmgr.endBackground();
	}
	protected void initFont() {
		CustomizeFontMgr.init(this, GameConstant.fontFile);
		CustomizeFontMgr.setFont(this);
	}

	/**
	 * Unlike onPause, this does not check initWithSView, so soundmgr must already exist.
	 */
	protected void pause() {
		viewhandler.stop();
		soundmgr.endBackground();
	}

	protected void resume() {

		soundmgr.playBackground();
		// restart stops any running thread before starting a new one, so resuming does not leave
		// two drawing threads.
		viewhandler.restart();
	}

	/**
	 * The message is queued on the handler built in onCreate rather than handled inline.
	 */
	public void sendMessage(int what, int arg1, int arg2) {
		Message msg = handler.obtainMessage(what, arg1, arg2);
		handler.sendMessage(msg);
	}

	public ViewHandler getViewHandler() {
		return viewhandler;
	}

	protected void showGame() {
		gameView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only GAME_FINISH_INIT has an effect here; GAME_PAUSE and GAME_OVER fall to the default
	 * branch unless a subclass overrides this.
	 */
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case GAME_FINISH_INIT:
			showGame();
			break;
		default:
			break;
		}
	}
}
