package com.melverio.game;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Boolean flags kept in the default SharedPreferences, the same store AbstractGameActivity reads
 * its "Sound" option from.
 */
public class PrefferHelper {

	public static boolean getPreffer(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	/**
	 * Written at once (commit), so a screen opened right after sees the new value.
	 */
	public static void pubPreffer(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value)
				.commit();
	}
}
