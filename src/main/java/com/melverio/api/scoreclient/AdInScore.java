package com.melverio.api.scoreclient;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Puts an ad banner into the high-score screen. Kept serializable so the hook can travel with
 * the screen's state.
 */
public interface AdInScore extends java.io.Serializable {

    void showAdInScore(Activity activity, LinearLayout container);
}
