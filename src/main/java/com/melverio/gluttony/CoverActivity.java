/*
 * Title screen with a full-screen, screen-on window, a banner ad, the best score and buttons to
 * start or resume a game, open options, help or more games, show high scores, or share. This
 * activity is the click listener for every button, and onClick dispatches by view id. The resume
 * button and the best score are refreshed in onResume, so they update whenever the user returns to
 * this screen.
 */
package com.melverio.gluttony;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melverio.api.promptclient.more.MoreHelper;
import com.melverio.api.promptclient.prompt.PromptUtil;
import com.melverio.api.promptclient.util.ShareUtil;
import com.melverio.api.scoreclient.ui.HighScoresHelper;
import com.melverio.game.CustomizeFontMgr;
import com.melverio.game.PrefferHelper;

public class CoverActivity extends Activity implements View.OnClickListener {

	public static final String RESUME_KEY = "resume";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.cover);
		// The font manager is initialized before setFont applies the font to this activity's
		// views.
		CustomizeFontMgr.init(this, GameConstant.fontFile);
		CustomizeFontMgr.setFont(this);
		// Fills the ad_area banner that setContentView has just inflated.
		AdController.loadAd(this);
		initButtons();

		PromptUtil.fetch(this);
	}

	protected void initButtons() {
		addViewClick(R.id.cover_start);
		addViewClick(R.id.cover_more);
		addViewClick(R.id.cover_option);
		addViewClick(R.id.cover_help);
		addViewClick(R.id.cover_share);
		addViewClick(R.id.cover_score);
		showResumeButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showResumeButton();
		long best = CCPrefs.getHistoryBest(this);
		TextView tv = (TextView) findViewById(R.id.best_score);
		// 0 is both WORST_RECORD and the default when nothing is stored, so the label stays hidden
		// until a score has been saved.
		if (best != 0) {
			tv.setText(getString(R.string.best_score, best + ""));
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	private void showResumeButton() {
		// The flag defaults to false when it has never been written, which hides the resume
		// button.
		boolean saved = PrefferHelper.getPreffer(this, GameConstant.gameSaved, false);
		if (saved) {
			findViewById(R.id.cover_resume).setVisibility(View.VISIBLE);
			// The listener is attached only while the button is shown; repeated calls simply set
			// it again.
			addViewClick(R.id.cover_resume);
		} else {
			findViewById(R.id.cover_resume).setVisibility(View.GONE);
		}
	}

	protected void addViewClick(int viewid) {
		findViewById(viewid).setOnClickListener(this);
	}

	private void gotoOptions() {
		Intent intent = new Intent(this, OptionActivity.class);
		startActivity(intent);
	}

	private void newGame(boolean isResume) {
		Intent intent = new Intent(this, GameActivity.class);
		Bundle map = new Bundle();
		// Carries whether the game was opened with the resume button (true) or the start button
		// (false).
		map.putBoolean(RESUME_KEY, isResume);
		intent.putExtras(map);
		startActivity(intent);
	}

	private void showHelp() {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}

	private void showMore() {
		// Passes the shared AdController as the ad provider for the more-games screen.
		MoreHelper.showMoreGames(this, AdController.INSTANCE);
	}

	@Override
	public void onClick(View v) {
		// Each case matches one of the ids registered through addViewClick; any other id is
		// ignored.
		switch (v.getId()) {
		case R.id.cover_start:
			newGame(false);
			break;
		case R.id.cover_resume:
			newGame(true);
			break;
		case R.id.cover_option:
			gotoOptions();
			break;
		case R.id.cover_help:
			showHelp();
			break;
		case R.id.cover_more:
			showMore();
			break;
		case R.id.cover_score:
			HighScoresHelper.showHighScores(this, null, 0, true);
			break;
		case R.id.cover_share:
			ShareUtil.share(this, null);
			break;
		}

	}
}
