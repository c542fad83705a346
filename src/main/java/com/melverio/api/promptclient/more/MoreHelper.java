/*
 * Shows the more-games dialog from the prompt PromptUtil keeps. The title, description and
 * download URL are read from that store, the two buttons share one listener, and the ad hook fills
 * the container before the dialog appears.
 */
package com.melverio.api.promptclient.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melverio.api.promptclient.R;
import com.melverio.api.promptclient.prompt.PromptUtil;

/**
 * The more-games dialog: the game of the kept prompt (see PromptUtil.fetch), a download button to
 * its store page, and an ad banner below.
 */
public class MoreHelper {

	public static void showMoreGames(final Activity activity, AdInMore adInMore) {
		// Read at show time, so the dialog reflects whatever PromptUtil.fetch last committed.
		final SharedPreferences prompt = PromptUtil.getPrompt(activity);
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.r_dlg);
		((TextView) dialog.findViewById(R.id.r_dlg_title)).setText(prompt.getString(PromptUtil.TITLE, null));
		((TextView) dialog.findViewById(R.id.r_dlg_desc)).setText(prompt.getString(PromptUtil.DESCRIPTION, null));

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every click closes the dialog first; only the download button then opens the
				// page, so cancel just dismisses.
				dialog.dismiss();
				if (v.getId() == R.id.r_dlg_download) {
					Uri page = Uri.parse(prompt.getString(PromptUtil.URL, null));
					activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
				}
			}
		};
		dialog.findViewById(R.id.r_dlg_download).setOnClickListener(listener);
		dialog.findViewById(R.id.r_dlg_cancel).setOnClickListener(listener);

		// Runs before show, so the banner is already in the layout when the dialog first draws.
		adInMore.showAdInMore(activity, (LinearLayout) dialog.findViewById(R.id.container));
		dialog.show();
	}
}
