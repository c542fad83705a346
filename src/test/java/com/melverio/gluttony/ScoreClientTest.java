/*
 * Drives the game's screens under Robolectric and checks what the score client's singleton manager
 * and ScoreServer hold afterwards. Each test opens the cover, starts games through GameScreen with
 * the cover and its start button, ends them, then clicks the game-over or cover views and reads
 * the local lists, the stored user name and ScoreServer's submissions. The manager is shared
 * across games within a test, so later games see the name and scores that earlier ones left
 * behind. GameScreen.prepareHost must run before the cover is built, and closeAll runs after each
 * test.
 */
package com.melverio.gluttony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melverio.api.scoreclient.ui.ScoreClientManager;
import com.melverio.api.scoreclient.ui.ScoreClientManagerSingleton;
import com.melverio.api.scoreserver.ScoreServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The score client as the game joins it: the game-over panel's name field and local list, the
 * cover's high-score list, score submission with the name dialog, and the local list's rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = GameScreen.Surface.class)
public class ScoreClientTest {

    /**
     * Built fresh before each test; every game in a test is started from this same cover.
     */
    private Activity cover;

    private ScoreClientManager manager;

    @Before
    public void setUp() throws Exception {
        GameScreen.prepareHost();
        cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // The tests read and change through this instance the same state the game screens use.
        manager = ScoreClientManagerSingleton.getInstance();
    }

    @After
    public void tearDown() {
        GameScreen.closeAll();
    }

    @Test
    public void gameOverShowsHintAndSavesScoreUnderStoredNameOrAnonymous() throws Exception {
        // No name is stored yet, so the field shows only its hint.
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        screen.gameOver();
        EditText edit = (EditText) screen.activity.findViewById(R.id.username_edit);
        assertEquals("Tap to input", edit.getHint().toString());

        manager.setUserName("Ann");
        GameScreen.start(cover, R.id.cover_start).gameOver();
        // Both games scored 0, and an equal score goes after those already listed, so the earlier
        // anonymous game stays at index 0 and Ann's game comes second.
        List<ScoreClientManager.LocalScore> scores = manager.getLocalScores(0);
        assertEquals(2, scores.size());
        assertEquals("Anonymous", scores.get(0).name);
        assertEquals("Ann", scores.get(1).name);
        assertEquals(0, scores.get(1).score);
    }

    @Test
    public void highScoresShowLocalListBestFirst() throws Exception {
        GameScreen.start(cover, R.id.cover_start).gameOver();
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        // Plays until one scoop lands so that this game's score beats the first game's 0.
        screen.playUntilLanded(1, 20000);
        int score = screen.game.scoreLayer.getTargetScore();
        assertTrue(score > 0);
        screen.gameOver();

        cover.findViewById(R.id.cover_score).performClick();
        ViewGroup list = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.highscores_list);
        // Child 0 is the header row, so the games start at child 1, ranked by score.
        assertEquals(3, list.getChildCount()); // the column titles, then the two games
        assertRow(list, 1, "1", "Anonymous", "" + score);
        assertRow(list, 2, "2", "Anonymous", "0");
    }

    @Test
    public void submitWithTypedOrStoredNameSendsAndCloses() throws Exception {
        // No name stored: the name typed into the game-over field is sent, stored and listed.
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        screen.gameOver();
        // Remembered so the test can later show that Submit opened no new dialog.
        Dialog rate = ShadowDialog.getLatestDialog();
        // Baseline count, because ScoreServer's list keeps every submission made in the test run.
        int sent = ScoreServer.getSubmissions().size();
        ((EditText) screen.activity.findViewById(R.id.username_edit)).setText("Dora");

        screen.activity.findViewById(R.id.game_submit).performClick();
        assertSent(sent, "Dora", 0);
        // The latest dialog is still the one from game over, so no name dialog was opened.
        assertEquals(rate, ShadowDialog.getLatestDialog());
        assertTrue(screen.activity.isFinishing());
        assertEquals("Dora", manager.getUserName());
        assertEquals("Dora", manager.getLocalScores(0).get(0).name);

        // The next game's field shows the stored name, and Submit sends it.
        screen = GameScreen.start(cover, R.id.cover_start);
        screen.gameOver();
        assertEquals("Dora", ((EditText) screen.activity.findViewById(R.id.username_edit)).getText().toString());
        screen.activity.findViewById(R.id.game_submit).performClick();
        assertSent(sent + 1, "Dora", 0);
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void submitWithoutNameAsksForItStoresItAndRenamesTheEntry() throws Exception {
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        screen.playUntilLanded(1, 20000);
        int score = screen.game.scoreLayer.getTargetScore();
        screen.gameOver();
        int sent = ScoreServer.getSubmissions().size();

        // The field is empty and no name is stored, so this click opens a dialog and sends nothing
        // yet.
        screen.activity.findViewById(R.id.game_submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(sent, ScoreServer.getSubmissions().size());
        ((EditText) dialog.findViewById(R.id.username_edit)).setText("Cid");
        dialog.findViewById(R.id.dialog_submit_btn).performClick();

        assertSent(sent, "Cid", score);
        assertEquals("Cid", manager.getUserName());
        // The game's local entry, first stored as Anonymous, now carries the typed name.
        assertEquals("Cid", manager.getLocalScores(0).get(0).name);
        assertEquals(score, manager.getLocalScores(0).get(0).score);
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void submitWithEmptyNameSendsNothingAndStays() throws Exception {
        GameScreen screen = GameScreen.start(cover, R.id.cover_start);
        screen.gameOver();
        int sent = ScoreServer.getSubmissions().size();
        // A name typed into the game-over field and erased again leaves no name stored.
        EditText field = (EditText) screen.activity.findViewById(R.id.username_edit);
        // Typing then erasing checks that the field's text is not stored as a name as it changes.
        field.setText("Dora");
        field.setText("");

        screen.activity.findViewById(R.id.game_submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username_edit)).setText("");
        dialog.findViewById(R.id.dialog_submit_btn).performClick();

        assertEquals(sent, ScoreServer.getSubmissions().size());
        assertNull(manager.getUserName());
        assertEquals("Anonymous", manager.getLocalScores(0).get(0).name);
        // With no name, nothing is sent and the game-over screen stays open.
        assertFalse(screen.activity.isFinishing());
    }

    @Test
    public void localListKeepsBestFirstUpToItsSizePerMode() {
        // Order: higher scores go before, equal ones after those already there.
        assertEquals(0, manager.addLocalScore(0, "a", 5));
        assertEquals(0, manager.addLocalScore(0, "b", 9));
        // c ties with a at 5 and goes after it: b9, a5, then c5 at index 2; d7 then lands at index
        // 1.
        assertEquals(2, manager.addLocalScore(0, "c", 5));
        assertEquals(1, manager.addLocalScore(0, "d", 7));
        assertNames(manager.getLocalScores(0), "b", "d", "a", "c");

        // Per mode: another mode's list is separate.
        assertEquals(0, manager.addLocalScore(1, "e", 1));
        assertEquals(4, manager.getLocalScores(0).size());
        assertNames(manager.getLocalScores(1), "e");

        // Size: GameApplication keeps 15; a score too low is refused, a better one drops the last.
        for (int i = 0; i < 11; i++) {
            manager.addLocalScore(0, "f", 6);
        }
        // g ties with the last entry c, so it would land at index 15, past the size, and is
        // refused.
        assertEquals(-1, manager.addLocalScore(0, "g", 5));
        // h10 goes first, and c is dropped from the end, leaving a last at index 14.
        assertEquals(0, manager.addLocalScore(0, "h", 10));
        List<ScoreClientManager.LocalScore> scores = manager.getLocalScores(0);
        assertEquals(15, scores.size());
        assertEquals("a", scores.get(14).name);
    }

    /**
     * Row index counts the header row as 0; rank, name and score are each read as text.
     */
    private static void assertRow(ViewGroup list, int index, String rank, String name, String score) {
        android.view.View row = list.getChildAt(index);
        assertEquals(rank, ((TextView) row.findViewById(R.id.score_rank)).getText().toString());
        assertEquals(name, ((TextView) row.findViewById(R.id.player_name)).getText().toString());
        assertEquals(score, ((TextView) row.findViewById(R.id.score_info)).getText().toString());
    }

    /**
     * Requires exactly one new submission since the count taken before the click; because the list
     * is oldest first, that one sits at index before, and its mode must be 0.
     */
    private static void assertSent(int before, String name, long score) {
        List<ScoreServer.Submission> sent = ScoreServer.getSubmissions();
        assertEquals(before + 1, sent.size());
        ScoreServer.Submission last = sent.get(before);
        assertEquals(name, last.name);
        assertEquals(0, last.mode);
        assertEquals(score, last.score);
    }

    /**
     * Sizes are compared first, so an extra or missing entry fails even if the listed names match.
     */
    private static void assertNames(List<ScoreClientManager.LocalScore> scores, String... names) {
        assertEquals(names.length, scores.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], scores.get(i).name);
        }
    }
}
