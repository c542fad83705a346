package com.melverio.api.scoreclient.ui;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The client's settings (mode titles, local list size, theme) and what it keeps on the device:
 * the player's name and a local top list per mode, best first.
 */
public class ScoreClientManager {

    private static final String PREFS_NAME = "scoreclient";

    private static final String KEY_USER_NAME = "user_name";

    private final SharedPreferences _prefs;

    private String[] _modes;

    private int _localScoreListSize;

    private Theme _theme;

    ScoreClientManager(Context context) {
        _prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setModes(String[] modes) {
        _modes = modes;
    }

    public void setLocalScoreListSize(int size) {
        _localScoreListSize = size;
    }

    public void setTheme(Theme theme) {
        _theme = theme;
    }

    String getModeTitle(int mode) {
        return _modes[mode];
    }

    Theme getTheme() {
        return _theme;
    }

    /** @return the stored player name, or null while none is stored. */
    public String getUserName() {
        return _prefs.getString(KEY_USER_NAME, null);
    }

    public void setUserName(String userName) {
        _prefs.edit().putString(KEY_USER_NAME, userName).commit();
    }

    public List<LocalScore> getLocalScores(int mode) {
        int size = _prefs.getInt(key(mode, "size"), 0);
        List<LocalScore> scores = new ArrayList<LocalScore>(size + 1);
        for (int i = 0; i < size; i++) {
            scores.add(new LocalScore(_prefs.getString(key(mode, "name" + i), ""),
                    _prefs.getLong(key(mode, "score" + i), 0)));
        }
        return scores;
    }

    /**
     * Puts a score in the local list of the mode, after the equal ones already there.
     * @return its rank (0 is the best), or -1 when it is too low for the list.
     */
    public int addLocalScore(int mode, String name, long score) {
        List<LocalScore> scores = getLocalScores(mode);
        int rank = 0;
        while (rank < scores.size() && scores.get(rank).score >= score) {
            rank++;
        }
        if (rank >= _localScoreListSize) {
            return -1;
        }
        scores.add(rank, new LocalScore(name, score));
        if (scores.size() > _localScoreListSize) {
            scores.remove(scores.size() - 1);
        }
        putLocalScores(mode, scores);
        return rank;
    }

    public void renameLocalScore(int mode, int rank, String name) {
        List<LocalScore> scores = getLocalScores(mode);
        scores.set(rank, new LocalScore(name, scores.get(rank).score));
        putLocalScores(mode, scores);
    }

    private void putLocalScores(int mode, List<LocalScore> scores) {
        SharedPreferences.Editor editor = _prefs.edit();
        editor.putInt(key(mode, "size"), scores.size());
        for (int i = 0; i < scores.size(); i++) {
            editor.putString(key(mode, "name" + i), scores.get(i).name);
            editor.putLong(key(mode, "score" + i), scores.get(i).score);
        }
        editor.commit();
    }

    private static String key(int mode, String field) {
        return "local_" + mode + "_" + field;
    }

    /** One entry of a local list. */
    public static class LocalScore {

        public final String name;

        public final long score;

        LocalScore(String name, long score) {
            this.name = name;
            this.score = score;
        }
    }
}
