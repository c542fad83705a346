/*
 * Help screen: onCreate makes the window full-screen with no title bar, shows the help layout and
 * applies the game's custom font; onClick finishes the activity.
 */
package com.melverio.gluttony;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melverio.game.CustomizeFontMgr;

/**
 * Shows how to play. The layout's button calls onClick, which closes the screen.
 */
public class HelpActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.help);
		CustomizeFontMgr.init(this, GameConstant.fontFile);
		CustomizeFontMgr.setFont(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
