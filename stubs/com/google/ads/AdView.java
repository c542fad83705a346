// Stand-in for the AdMob SDK's AdView (the ad service is not rebuilt here): a plain banner of the
// ad size that, once a request is loaded, shows "Ad" and the request's keywords on a coloured area.
package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.TreeSet;

public class AdView extends View {
	private final AdSize adSize;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String label;

	/** From a layout: a BANNER. */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adSize = AdSize.BANNER;
	}

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
	}

	/** Shows the ad for the request; its text is also the view's content description. */
	public void loadAd(AdRequest request) {
		label = (request.testing ? "Test ad: " : "Ad: ") + TextUtils.join(", ", new TreeSet<String>(request.keywords));
		setContentDescription(label);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
				resolveSize((int) (adSize.height * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (label == null) {
			return;
		}
		canvas.drawColor(Color.rgb(0xf2, 0xc1, 0x2e));
		paint.setColor(Color.BLACK);
		paint.setTextSize(getHeight() * 0.36f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(label, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
