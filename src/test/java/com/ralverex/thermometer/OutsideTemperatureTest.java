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
}
