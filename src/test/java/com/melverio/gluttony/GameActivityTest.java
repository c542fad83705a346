/*
 * End-to-end tests of the game screen under Robolectric. Each test starts the game from the cover
 * through GameScreen, which plays the system's surface, accelerometer and main looper. The test
 * then drives the game by tilting, touching and clicking panel buttons, and reads its state
 * through getters and reflection. The game runs on its own threads, so checks wait in bounded idle
 * loops instead of asserting at once. tearDown closes every started game screen and resets the
 * surface's fault settings.
 */
package com.melverio.gluttony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melverio.gluttony.persistent.GameReplay;

import java.io.File;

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
public class GameActivityTest {

    private ActivityController<CoverActivity> coverScreen;
    private Activity cover;

    @Before
    public void setUp() throws Exception {
        GameScreen.prepareHost();
        coverScreen = Robolectric.buildActivity(CoverActivity.class).setup();
        cover = coverScreen.get();
    }

    @After
    public void tearDown() {
        GameScreen.closeAll();
    }

    @Test
    public void newGameDropsScoopsThatLandAndScore() throws Exception {
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        // Once start returns, the game view is visible and the loading view is hidden.
        assertEquals(View.INVISIBLE, screen.activity.findViewById(R.id.game_loading).getVisibility());
        // Tilt -3 is t = 3 in the base mapping 320 * (0.5 + sin(3 * 10 degrees)) = 320, the right
        // edge; after 600 ms the base must be past x 200.
        screen.hold(-3f, 600);
        assertTrue(screen.game.baseline.getLeft() > 200);
        // The stack holds two entries before any scoop lands, the save test takes off 2 for the
        // same reason, so a size of at least 3 means a scoop has landed.
        screen.playUntilLanded(1, 20000);
        assertTrue(screen.game.gluttonyLayer.getAppendingSize() >= 3);
        assertTrue(screen.game.scoreLayer.getTargetScore() > 0);
    }

    @Test
    public void renderLoopKeepsItsPaceAndOutlivesALostSurface() throws Exception {
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        // The surface goes before surfaceDestroyed arrives: its lock gives no canvas.
        GameScreen.Surface.gone = true;
        // For 200 ms each lock returns a null canvas; the next check can pass only if the render
        // loop keeps running through this.
        GameScreen.idle(200);
        GameScreen.Surface.gone = false;
        // Drawing takes 30 ms, which counts in the frame and shortens its sleep.
        GameScreen.Surface.lockMs = 30;
        GameScreen.idle(300);
        // framecost is read by reflection from the view handler; it can reach 30 only if the loop
        // is still drawing after the lost surface.
        assertTrue((Long) GameScreen.field(screen.activity.getViewHandler(), "framecost") >= 30);
    }

    @Test
    public void slowScoopsLandToo() throws Exception {
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        // Scoops fall 0.8 of a falling unit a frame.
        screen.game.gluttonyLayer.setGameLevel(new GameLevel(1.2f, 0.8f, 0.8f, 0.5f, 10));
        screen.playUntilLanded(1, 30000);
        assertTrue(screen.game.gluttonyLayer.getAppendingSize() >= 3);
    }

    @Test
    public void gameWithoutItsSaveFolderStillPlaysAndPauses() throws Exception {
        String path = GameConstant.gameSavePath;
        // The new parent folder is never created by prepareHost, so writing the save fails; the
        // finally restores the path because GameConstant's field is static and shared with later
        // tests.
        GameConstant.gameSavePath = path + ".missing/save.data";
        try {
            GameScreen screen = GameScreen.start(cover, R.id.cover_start);
            screen.playUntilLanded(1, 20000);
            assertTrue(screen.game.gluttonyLayer.getAppendingSize() >= 3);
            touch(screen);
            assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.pause_wrapper).getVisibility());
            // Save is pressed without any assertion: the test passes as long as neither saving nor
            // closing the screen throws while the bad path is still set.
            screen.activity.findViewById(R.id.game_save).performClick();
            GameScreen.closeAll();
        } finally {
            GameConstant.gameSavePath = path;
        }
    }

    @Test
    public void gameOverShowsScoresAndClearsTheSave() throws Exception {
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        screen.playUntilLanded(1, 20000);
        int score = screen.game.scoreLayer.getTargetScore();
        // gameOver sets hp to 0 and waits up to 1000 idles of 10 ms for the game-over panel.
        screen.gameOver();
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.gameover_wrapper).getVisibility());
        assertEquals("Score: " + score, ((TextView) screen.activity.findViewById(R.id.current_score)).getText().toString());
        // With no best stored in this run, the first finished game's score is also the best.
        assertEquals("Best: " + score, ((TextView) screen.activity.findViewById(R.id.best_score)).getText().toString());
        assertEquals(score, CCPrefs.getHistoryBest(screen.activity));
        // File.length is 0 both for an empty file and for a missing one, so either outcome passes.
        assertEquals(0, new java.io.File(GameConstant.gameSavePath).length());
        // Game over also opens the rate dialog, which is the latest dialog shown.
        android.app.Dialog rate = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());

        // Back on the cover, the best score shows.
        screen.activity.findViewById(R.id.game_back).performClick();
        assertTrue(screen.activity.isFinishing());
        // The cover shows the best score after a pause and resume, as when the finished game
        // screen closes.
        coverScreen.pause().resume();
        TextView best = (TextView) cover.findViewById(R.id.best_score);
        assertEquals(View.VISIBLE, best.getVisibility());
        assertEquals("Best: " + score, best.getText().toString());
    }

    @Test
    public void levelsFollowEachOtherAsTheyRunOut() throws Exception {
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        GameLevel first = screen.game.gluttonyLayer.getGameLevel();
        // The first level lasts 10 scoops, the count in the first shipped entry.
        assertEquals(10, first.getLasting());
        // Each landed scoop consumes one of the level's count.
        for (int i = 0; i < 10; i++) {
            first.consume();
        }
        // The game swaps in the next level on its own thread; wait up to 500 idles of 10 ms for
        // that.
        for (int i = 0; i < 500 && screen.game.gluttonyLayer.getGameLevel() == first; i++) {
            GameScreen.idle(10);
        }
        GameLevel second = screen.game.gluttonyLayer.getGameLevel();
        assertNotSame(first, second);
        // The second shipped level lasts 20.
        assertEquals(20, second.getLasting());
    }

    @Test
    public void touchPausesAndResumeGoesOn() throws Exception {
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        touch(screen);
        View panel = screen.activity.findViewById(R.id.pause_wrapper);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // While paused the game is not lasting, and the next lines check that tilting leaves the
        // base where it was.
        assertFalse(screen.game.isGameLasting());
        float left = screen.game.baseline.getLeft();
        screen.hold(-3f, 300);
        assertEquals(left, screen.game.baseline.getLeft(), 0f);

        screen.activity.findViewById(R.id.game_resume).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        screen.hold(-3f, 300);
        // After resume the same tilt moves the base right again.
        assertTrue(screen.game.baseline.getLeft() > left);
    }

    @Test
    public void savedGameResumesFromCover() throws Exception {
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        // Waiting for two landed scoops makes the save longer than its header alone.
        screen.playUntilLanded(2, 30000);
        int score = screen.game.scoreLayer.getTargetScore();
        int mul = screen.game.scoreLayer.getMultip();
        int hp = screen.game.scoreLayer.getHp();
        // The two entries the stack starts with are not landed scoops, so they are taken off the
        // count.
        int landed = screen.game.gluttonyLayer.getAppendingSize() - 2;
        touch(screen);
        screen.activity.findViewById(R.id.game_save).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen.activity).getBoolean(GameConstant.gameSaved, false));
        // A 20-byte header and one byte for each landed scoop.
        assertEquals(GameReplay.HEADER_LEN + landed, new File(GameConstant.gameSavePath).length());
        // Back finishes the game screen; the cover must then offer resume.
        screen.activity.onBackPressed();
        assertTrue(screen.activity.isFinishing());

        coverScreen.pause().resume();
        assertEquals(View.VISIBLE, cover.findViewById(R.id.cover_resume).getVisibility());
        GameScreen resumed = GameScreen.start(cover, R.id.cover_resume);
        // The resumed game rebuilds the saved scoops over time, so wait until the stack is back to
        // its saved size.
        for (int i = 0; i < 1000 && resumed.game.gluttonyLayer.getAppendingSize() < 2 + landed; i++) {
            GameScreen.idle(10);
        }
        assertEquals(2 + landed, resumed.game.gluttonyLayer.getAppendingSize());
        // Score, hp and multiplier must match the saved values exactly, not only the stack size.
        assertEquals(score, resumed.game.scoreLayer.getTargetScore());
        assertEquals(hp, resumed.game.scoreLayer.getHp());
        assertEquals(mul, resumed.game.scoreLayer.getMultip());
    }

    @Test
    public void soundsAndMusicPlay() throws Exception {
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        MediaPlayer music = (MediaPlayer) GameScreen.field(GameScreen.field(screen.activity, "soundmgr"), "player");
        // With no sound preference stored, the music is already playing when start returns.
        assertTrue(music.isPlaying());
        SoundPool pool = (SoundPool) GameScreen.field(GameScreen.field(screen.activity, "soundmgr"), "soundPool");
        screen.game.sendMessage(GameActivity.SOUND_SAMECOLOR);
        screen.game.sendMessage(GameActivity.SOUND_VEGETABLE);
        screen.game.sendMessage(GameActivity.SOUND_SAVELIFE);
        // The three messages are handled through the main looper, so idle before asking the pool's
        // shadow what it played.
        GameScreen.idle(50);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.samecolor));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.vegetable));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.savelife));
    }

    /**
     * Touching the game view pauses the game. The pause panel appears later, so this waits up to
     * 1000 idles of 10 ms; callers check the panel themselves.
     */
    private static void touch(GameScreen screen) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (100,100) with no ACTION_UP is enough to pause.
        screen.activity.findViewById(R.id.game_view).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        View panel = screen.activity.findViewById(R.id.pause_wrapper);
        for (int i = 0; i < 1000 && panel.getVisibility() != View.VISIBLE; i++) {
            GameScreen.idle(10);
        }
    }
}
