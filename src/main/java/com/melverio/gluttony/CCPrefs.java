/*
 * Stores the all-time best score as a long in the app's default shared preferences, which are
 * fetched lazily on first use.
 */
package com.melverio.gluttony;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CCPrefs {
	private final static String ALLTIME_RECORD = "alltime_record";

	public final static long WORST_RECORD = 0;

	/**
	 * Cached on first access and reused afterwards; each public method calls ensureInit first.
	 */
	private static SharedPreferences _preferences;

	private static void ensureInit(Context activity) {
		if (_preferences == null) {
			_preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		}
	}

	public static long getHistoryBest(Context activity) {
		ensureInit(activity);
		// Returns WORST_RECORD, 0, when no score is stored yet.
		return _preferences.getLong(ALLTIME_RECORD, WORST_RECORD);

	}

	public static void setHistoryBest(Context activity, long score) {
		System.err.println("setBest" + score);
		ensureInit(activity);
		SharedPreferences.Editor editor = _preferences.edit();
		// Overwrites whatever is stored, with no check that the new score is higher; commit writes
		// synchronously.
		editor.putLong(ALLTIME_RECORD, score);
		editor.commit();

	}
}
