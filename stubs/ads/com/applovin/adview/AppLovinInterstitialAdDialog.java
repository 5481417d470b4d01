// Stand-in for the AppLovin SDK, which is not rebuilt here: an interstitial dialog.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdLoadListener;

public interface AppLovinInterstitialAdDialog {
	void setAdLoadListener(AppLovinAdLoadListener listener);

	void show();
}
