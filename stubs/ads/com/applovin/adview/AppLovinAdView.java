// Stand-in for the AppLovin SDK, which is not rebuilt here: a banner view that never gets an ad,
// since no ad network is reachable.
package com.applovin.adview;

import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends View {
	public AppLovinAdView(AppLovinAdSize size, Context context) {
		super(context);
	}

	public void loadNextAd() {
	}
}
