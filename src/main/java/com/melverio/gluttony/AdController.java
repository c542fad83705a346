/*
 * Creates AdMob banner views for two hosting screens and for the banner in the cover layout. Every
 * request carries the same fixed keyword set. The shared INSTANCE serves as the provider behind
 * the AdInMore and AdInScore interfaces.
 */
package com.melverio.gluttony;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.melverio.api.promptclient.more.AdInMore;
import com.melverio.api.scoreclient.AdInScore;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.HashSet;
import java.util.Set;

public class AdController implements AdInMore, AdInScore {
	private static final long serialVersionUID = 1L;
	public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	// Keywords sent with every AdMob request
	public static final Set<String> KEYWORDS = new HashSet<String>();

	static {
		KEYWORDS.add("entertainment");
		KEYWORDS.add("fun");
	}

	/**
	 * Single shared instance, handed to helpers that expect an ad provider.
	 */
	public static final AdController INSTANCE = new AdController();

	@Override
	public void showAdInMore(Activity activity, LinearLayout container) {
		showAdInLayout(activity, container);
	}

	@Override
	public void showAdInScore(Activity activity, LinearLayout container) {
		showAdInLayout(activity, container);
	}

	/**
	 * Builds a new banner on each call and appends it centered, so two calls on the same container
	 * add two banners.
	 */
	private void showAdInLayout(Activity activity, LinearLayout container) {
		AdView adView = new AdView(activity, AdSize.BANNER, AD_UNIT_ID);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		container.addView(adView, params);
		loadAd(adView);
	}

	/**
	 * Loads into the banner declared under ad_area in the activity's layout; the cast throws if
	 * that view is not an AdView.
	 */
	public static void loadAd(Activity activity) {
		AdView adView = (AdView) activity.findViewById(R.id.ad_area);
		loadAd(adView);
	}

	private static void loadAd(AdView adView) {
		// The view is made visible before the request is sent, whatever its prior visibility.
		adView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest();
		// Requests are sent as live requests, not test requests.
		adRequest.setTesting(false);
		adRequest.setKeywords(KEYWORDS);
		adView.loadAd(adRequest);
	}

}
