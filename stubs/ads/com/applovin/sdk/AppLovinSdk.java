// Stand-in for the AppLovin SDK, which is not rebuilt here: one instance with its settings.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	private static final AppLovinSdk INSTANCE = new AppLovinSdk();
	private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

	public static AppLovinSdk getInstance(Context context) {
		return INSTANCE;
	}

	public static void initializeSdk(Context context) {
	}

	public AppLovinSdkSettings getSettings() {
		return settings;
	}
}
