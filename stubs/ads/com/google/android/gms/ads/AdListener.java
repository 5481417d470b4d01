// Stand-in for Google's Mobile Ads SDK, which is not rebuilt here: what a load reports.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
