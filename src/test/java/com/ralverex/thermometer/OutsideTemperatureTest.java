/*
 * Checks the outside temperature fetch against ServiceStandIn: OpenWeatherMap through the key read
 * over https, yr.no when that key host is unreachable, and no fetch on resume within thirty
 * minutes of the last refresh. No refresh time is stored first, so opening the screen always
 * fetches.
 */
package com.ralverex.thermometer;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

import standin.ServiceStandIn;

public class OutsideTemperatureTest extends StandInTest {

	@Test
	public void firstRefreshFetchesTheTemperatureThroughTheKey() throws Exception {
		MainActivity main = openMain();
		awaitRefresh();
		// no fix and no cell: the IP lookup places the phone in Bergen, and 7.8 C rounds to 8
		assertEquals(8, prefs().getInt("TEMPERATURE", 0));
		assertEquals("8 c", text(R.id.outsideTempText));
		assertEquals(View.GONE, main.findViewById(R.id.refreshingText).getVisibility());
	}

	@Test
	public void withoutTheKeyYrNoGivesTheTemperature() throws Exception {
		// Restarted without https, the CONNECT proxy answers 502, so the key can't be read.
		services.stop();
		services = ServiceStandIn.start(false);
		openMain();
		awaitRefresh();
		// 7.8 C truncated
		assertEquals(7, prefs().getInt("TEMPERATURE", 0));
		assertEquals("7 c", text(R.id.outsideTempText));
	}

	@Test
	public void resumeWithinThirtyMinutesFetchesNothingButRefreshButtonDoes() throws Exception {
		MainActivity main = openMain();
		awaitRefresh();
		// A marker value: if resume fetched, 99 would be replaced by 8.
		prefs().edit().putInt("TEMPERATURE", 99).commit();
		controller.pause().resume();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.refreshingText).getVisibility());
		assertEquals("99 c", text(R.id.outsideTempText));

		main.findViewById(R.id.refreshImg).performClick();
		awaitRefresh();
		assertEquals("8 c", text(R.id.outsideTempText));
	}
}
