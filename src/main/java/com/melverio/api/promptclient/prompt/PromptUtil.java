package com.melverio.api.promptclient.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.melverio.api.promptclient.R;
import com.melverio.api.promptclient.util.ShareMsgType;
import com.melverio.api.promptclient.util.ShareUtil;
import com.melverio.promptservice.PromptService;

import java.util.Map;

/**
 * Keeps the prompt service's current prompt (the recommended game) on the device, and shows the
 * rate dialog.
 */
public class PromptUtil {
	// Keys of the kept prompt, as the service names them.
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String URL = "url";

	private static final String PREFS = "prompt";

	/** Gets the current prompt from the service and keeps it, replacing the one kept before. */
	public static void fetch(Activity activity) {
		Map<String, String> prompt = PromptService.current(activity.getPackageName());
		SharedPreferences.Editor editor = getPrompt(activity).edit();
		for (Map.Entry<String, String> entry : prompt.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	/** The kept prompt. */
	public static SharedPreferences getPrompt(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * The rate dialog: rate opens the app's store page, share (offered only when share is true)
	 * shares value as ShareUtil does, cancel closes.
	 */
	public static void show(final Activity activity, boolean share, final ShareMsgType type, final String value,
			final String subject, final String title) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_rate);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				switch (v.getId()) {
				case R.id.dialog_rate_btn:
					Uri page = Uri.parse("market://details?id=" + activity.getPackageName());
					activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
					break;
				case R.id.dialog_share_btn:
					ShareUtil.share(activity, value, subject, type, title);
					break;
				}
			}
		};
		dialog.findViewById(R.id.dialog_rate_btn).setOnClickListener(listener);
		dialog.findViewById(R.id.dialog_cancel_btn).setOnClickListener(listener);
		View shareButton = dialog.findViewById(R.id.dialog_share_btn);
		shareButton.setOnClickListener(listener);
		shareButton.setVisibility(share ? View.VISIBLE : View.GONE);
		dialog.show();
	}
}
