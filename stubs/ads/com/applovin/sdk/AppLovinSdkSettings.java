// Stand-in for the AppLovin SDK, which is not rebuilt here: the SDK's settings.
package com.applovin.sdk;

public class AppLovinSdkSettings {
	private long bannerAdRefreshSeconds;

	public void setBannerAdRefreshSeconds(long seconds) {
		bannerAdRefreshSeconds = seconds;
	}
}
