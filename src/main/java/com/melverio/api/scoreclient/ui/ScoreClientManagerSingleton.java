package com.melverio.api.scoreclient.ui;

import android.content.Context;

/**
 * Holds the one ScoreClientManager of the app, made by init from the application's start.
 */
public class ScoreClientManagerSingleton {

    private static ScoreClientManager _instance;

    public static ScoreClientManager init(Context context) {
        _instance = new ScoreClientManager(context.getApplicationContext());
        return _instance;
    }

    public static ScoreClientManager getInstance() {
        return _instance;
    }
}
