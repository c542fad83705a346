package com.melverio.api.promptclient.util;

import android.app.Activity;
import android.content.Intent;

import com.melverio.api.promptclient.R;

/**
 * Opens the system share sheet with a text about the game. The title is the sheet's title and may
 * be null.
 */
public class ShareUtil {

	public static void share(Activity activity, String title) {
		send(activity, activity.getString(R.string.share_content), null, title);
	}

	/** Shares the text of the given type with value (e.g. the score) put into it. */
	public static void share(Activity activity, String value, String subject, ShareMsgType type, String title) {
		send(activity, activity.getString(type.content, value), subject, title);
	}

	private static void send(Activity activity, String text, String subject, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
