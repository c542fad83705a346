/*
 * Tests the links out of the cover and the game-over panel under Robolectric. The stored prompt
 * must match PromptService's current one, and the ad areas must carry the expected content
 * description. Share must start a chooser around a plain-text ACTION_SEND. More games must open a
 * dialog built from the stored prompt with one ad. Each rate dialog button must close the dialog
 * and start the store, a share, or nothing. sharedText and text read the started intent and the
 * dialog's views.
 */
package com.melverio.gluttony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.melverio.api.promptclient.prompt.PromptUtil;
import com.melverio.promptservice.PromptService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Share, more games, the rate prompt and the ad banners, from the cover and the game-over panel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = GameScreen.Surface.class)
public class PromptClientTest {

    /**
     * Content description the ad views carry in these tests; both ad areas and the more-games
     * banner are compared against it.
     */
    private static final String AD = "Ad: entertainment, fun";

    @Before
    public void setUp() throws Exception {
        // The cover is built inside each test, so the first test can plant an old prompt before
        // the cover reads it.
        GameScreen.prepareHost();
    }

    @After
    public void tearDown() {
        GameScreen.closeAll();
    }

    @Test
    public void coverKeepsPromptSharesShowsMoreGamesAndAd() {
        // A prompt kept from an earlier day must be replaced by the service's current one.
        PromptUtil.getPrompt(RuntimeEnvironment.getApplication()).edit().putString(PromptUtil.TITLE, "Old").putString(PromptUtil.URL, "market://old").commit();
        // Once the cover is built, the stored map must equal PromptService.current for this
        // package, so the old title and URL are gone.
        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        SharedPreferences kept = PromptUtil.getPrompt(cover);
        assertEquals(PromptService.current(cover.getPackageName()), kept.getAll());

        View ad = cover.findViewById(R.id.ad_area);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(AD, ad.getContentDescription());

        cover.findViewById(R.id.cover_share).performClick();
        // The cover's share sends the plain share_content string, with no score in it.
        assertEquals(cover.getString(R.string.share_content), sharedText(cover));

        cover.findViewById(R.id.cover_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        assertEquals(kept.getString(PromptUtil.TITLE, null), text(more, R.id.r_dlg_title));
        assertEquals(kept.getString(PromptUtil.DESCRIPTION, null), text(more, R.id.r_dlg_desc));
        LinearLayout container = (LinearLayout) more.findViewById(R.id.container);
        // The dialog's container holds exactly one child, the ad banner.
        assertEquals(1, container.getChildCount());
        assertEquals(AD, ((AdView) container.getChildAt(0)).getContentDescription());
        // Download closes the dialog and opens the stored prompt's URL with ACTION_VIEW.
        more.findViewById(R.id.r_dlg_download).performClick();
        assertFalse(more.isShowing());
        Intent store = shadowOf(cover).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(kept.getString(PromptUtil.URL, null)), store.getData());

        cover.findViewById(R.id.cover_more).performClick();
        more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.r_dlg_cancel).performClick();
        assertFalse(more.isShowing());
        // getNextStartedActivity already consumed the store intent, so null here shows that cancel
        // started nothing new.
        assertNull(shadowOf(cover).getNextStartedActivity());
    }

    @Test
    public void gameOverShowsRateDialogSharesScoreAndMoreGames() throws Exception {
        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        screen.playUntilLanded(1, 20000);
        String score = String.valueOf(screen.game.scoreLayer.getTargetScore());
        // A score other than 0 keeps the expected share text apart from one built from 0.
        assertFalse("0".equals(score));
        screen.gameOver();
        GameActivity game = screen.activity;
        // share_content_score formats the score into the share text; the rate dialog's share and
        // the panel's share button must both produce it.
        String scoreText = game.getString(R.string.share_content_score, score);

        View ad = game.findViewById(R.id.ad_area);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(AD, ad.getContentDescription());

        // The rate dialog: each button closes it; it is shown again for the next button.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // After game over the rate dialog shows its share button.
        assertEquals(View.VISIBLE, rate.findViewById(R.id.dialog_share_btn).getVisibility());
        rate.findViewById(R.id.dialog_rate_btn).performClick();
        assertFalse(rate.isShowing());
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate opens the store page for this app's package.
        assertEquals(Uri.parse("market://details?id=com.melverio.gluttony"), store.getData());
        // Each button dismisses the dialog, so it is shown again before the next button is
        // pressed.
        rate.show();
        rate.findViewById(R.id.dialog_share_btn).performClick();
        assertFalse(rate.isShowing());
        assertEquals(scoreText, sharedText(game));
        rate.show();
        rate.findViewById(R.id.dialog_cancel_btn).performClick();
        assertFalse(rate.isShowing());
        // Every earlier intent was consumed by the store check and by sharedText, so null shows
        // that cancel started nothing.
        assertNull(shadowOf(game).getNextStartedActivity());

        game.findViewById(R.id.share).performClick();
        assertEquals(scoreText, sharedText(game));

        game.findViewById(R.id.game_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        assertEquals(PromptUtil.getPrompt(game).getString(PromptUtil.TITLE, null), text(more, R.id.r_dlg_title));
        // The game-over more-games dialog uses the same stored prompt and also holds a single ad.
        assertEquals(1, ((LinearLayout) more.findViewById(R.id.container)).getChildCount());
    }

    /** The text of the share sheet the activity started last: a chooser wrapping a plain-text ACTION_SEND. */
    private static String sharedText(Activity activity) {
        // Each call consumes the next recorded intent, so it checks the share started since the
        // last read and fails if that intent is not a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The typed getParcelableExtra overload exists only from Android API 33.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
