package com.melverio.api.promptclient.more;

import android.app.Activity;
import android.widget.LinearLayout;

import java.io.Serializable;

/**
 * Puts the app's ad banner into the more-games dialog.
 */
public interface AdInMore extends Serializable {
	void showAdInMore(Activity activity, LinearLayout container);
}
