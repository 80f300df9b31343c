/*
 * Stand-in for the ad SDK's banner, which is not served here and whose ad service is not rebuilt.
 * It is an empty View that a layout can hold; loadAd asks no server and shows nothing.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
