// Stand-in for the AppLovin SDK, which is not rebuilt here. A created dialog starts loading at once;
// no ad network is reachable, so the load ends in failedToReceiveAd, posted to the main looper.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
	/** AppLovin's code for a load that found no ad. */
	private static final int NO_FILL = 204;

	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
		final AppLovinAdLoadListener[] listener = new AppLovinAdLoadListener[1];
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener[0] != null) {
					listener[0].failedToReceiveAd(NO_FILL);
				}
			}
		});
		return new AppLovinInterstitialAdDialog() {
			public void setAdLoadListener(AppLovinAdLoadListener l) {
				listener[0] = l;
			}

			public void show() {
			}
		};
	}
}
