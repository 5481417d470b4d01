package com.ralverex.thermometer;

import org.junit.Test;

/**
 * Starts the app: opens MainActivity under Robolectric against the web service stand-in and prints what
 * the main screen shows once its first refresh has ended. Not part of the default test run; README.md
 * gives the command.
 */
public class AppStart extends StandInTest {

	@Test
	public void start() throws Exception {
		openMain();
		awaitRefresh();
		System.out.println("Outside: " + text(R.id.outsideTempText) + " (" + prefs().getString("ALTERNATE_CITY", "")
				+ ", " + prefs().getString("COUNTRY", "") + ")");
		System.out.println("Phone:   " + text(R.id.phoneTempText));
	}
}
