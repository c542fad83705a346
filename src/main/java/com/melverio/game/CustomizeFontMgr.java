package com.melverio.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One custom typeface for the whole app. It is loaded from the assets on the first init and then
 * shared by every activity that calls setFont.
 */
public class CustomizeFontMgr {

	private static Typeface typeface = null;

	public static void init(Context context, String fontPath) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
		}
	}

	/**
	 * Sets the typeface on every TextView (Buttons included) of the activity's content.
	 */
	public static void setFont(Activity activity) {
		setFont(activity.findViewById(android.R.id.content));
	}

	private static void setFont(View view) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0, len = group.getChildCount(); i < len; i++) {
				setFont(group.getChildAt(i));
			}
		}
	}
}
