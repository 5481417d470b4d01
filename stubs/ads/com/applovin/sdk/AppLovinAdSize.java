// Stand-in for the AppLovin SDK, which is not rebuilt here: the banner size.
package com.applovin.sdk;

public class AppLovinAdSize {
	public static final AppLovinAdSize BANNER = new AppLovinAdSize();
}
