package com.melverio.gluttony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = GameScreen.Surface.class)
public class GameActivityTest {

    private Activity cover;

    @Before
    public void setUp() {
        GameScreen.prepareHost();
        cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
    }

    @Test
    public void newGameDropsScoopsThatLandAndScore() throws Exception {
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        assertEquals(View.INVISIBLE, screen.activity.findViewById(R.id.game_loading).getVisibility());
        screen.hold(-3f, 600);
        assertTrue(screen.game.baseline.getLeft() > 200);
        screen.playUntilLanded(1, 20000);
        assertEquals(3, screen.game.gluttonyLayer.getAppingSize());
        assertTrue(screen.game.scoreLayer.getTargetScore() > 0);
    }

    @Test
    public void gameOverShowsScoresAndClearsTheSave() throws Exception {
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        screen.playUntilLanded(1, 20000);
        int score = screen.game.scoreLayer.getTargetScore();
        screen.gameOver();
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.gameover_wrapper).getVisibility());
        assertEquals("Score: " + score, ((android.widget.TextView) screen.activity.findViewById(R.id.current_score)).getText().toString());
        assertEquals("Best: " + score, ((android.widget.TextView) screen.activity.findViewById(R.id.best_score)).getText().toString());
        assertEquals(score, CCPrefs.getHistoryBest(screen.activity));
        assertEquals(0, new java.io.File(GameConstant.gameSavePath).length());
        android.app.Dialog rate = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        StartTest.writePicture(screen.activity, new java.io.File("target/gameover.png"));
    }
}
