/*
 * Robolectric tests of the cover screen on a 320x480 mdpi device with GameScreen's surface shadow.
 * Each test builds a fresh CoverActivity and follows one path from it: resuming a saved game,
 * muting sound through the options list, or opening and closing help. Robolectric records an
 * activity the cover starts instead of launching it, so a test reads that intent and builds the
 * target activity from it. tearDown closes any game screens that were started.
 */
package com.melverio.gluttony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melverio.game.PrefferHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = GameScreen.Surface.class)
public class CoverTest {

    private ActivityController<CoverActivity> coverScreen;
    private CoverActivity cover;

    @Before
    public void setUp() throws Exception {
        // prepareHost must run before the cover is built, because it creates the save folder and
        // clears cached preferences that an earlier test could leave behind.
        GameScreen.prepareHost();
        coverScreen = Robolectric.buildActivity(CoverActivity.class).setup();
        cover = coverScreen.get();
    }

    @After
    public void tearDown() {
        GameScreen.closeAll();
    }

    @Test
    public void resumeIsOfferedWhileAGameIsSaved() {
        View resume = cover.findViewById(R.id.cover_resume);
        // With no saved game the resume button starts hidden.
        assertEquals(View.GONE, resume.getVisibility());

        // What the pause panel's save stores, seen when the player comes back to the cover.
        PrefferHelper.pubPreffer(cover, GameConstant.gameSaved, true);
        // The cover shows the new flag only after a pause and resume, the way it does when the
        // player returns to it.
        coverScreen.pause().resume();
        assertEquals(View.VISIBLE, resume.getVisibility());
        resume.performClick();
        Intent game = shadowOf(cover).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getBooleanExtra(CoverActivity.RESUME_KEY, false));
    }

    @Test
    public void soundOptionMutesTheNextGame() throws Exception {
        cover.findViewById(R.id.cover_option).performClick();
        OptionActivity options = Robolectric.buildActivity(OptionActivity.class,
                shadowOf(cover).getNextStartedActivity()).setup().get();
        ListView list = (ListView) options.findViewById(android.R.id.list);
        // Item 0 of the options list is the sound toggle; one click stores false under the "Sound"
        // key, which is read here with a default of true.
        shadowOf(list).performItemClick(0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(options).getBoolean("Sound", true));

        // The game is started after the option changed, so it must honour it: the music player
        // stays stopped and a sound message plays nothing.
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        Object sound = GameScreen.field(screen.activity, "soundmgr");
        assertFalse(((MediaPlayer) GameScreen.field(sound, "player")).isPlaying());
        screen.game.sendMessage(GameActivity.SOUND_VEGETABLE);
        // Sound messages reach the sound manager through the main looper, so idle lets them be
        // delivered before the pool is checked.
        GameScreen.idle(50);
        assertFalse(shadowOf((SoundPool) GameScreen.field(sound, "soundPool")).wasResourcePlayed(R.raw.vegetable));
    }

    @Test
    public void helpShowsHowToPlayAndCloses() {
        cover.findViewById(R.id.cover_help).performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                shadowOf(cover).getNextStartedActivity()).setup().get();
        // The help layout's root is the first child of the content frame; the test expects the
        // title at child 0 and the button at child 2, so reordering the layout breaks it.
        ViewGroup content = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(help.getString(R.string.help_title), ((TextView) content.getChildAt(0)).getText().toString());
        Button ok = (Button) content.getChildAt(2);
        ok.performClick();
        assertTrue(help.isFinishing());
    }
}
