/*
 * Checks SettingsActivity: the two unit checkboxes and their rows, where exactly one unit stays
 * chosen, the share and more apps rows, and its AdMob banner. The first test opens settings from
 * the main screen's intent and returns, so the main screen must show the stored 20 C and 25 C in
 * the new unit.
 */
package com.ralverex.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends StandInTest {

	private SettingsActivity settings;

	/**
	 * tempSetting 1 is Celsius and 2 Fahrenheit, and exactly the matching box must be checked.
	 */
	private void assertUnit(int tempSetting) {
		assertEquals(tempSetting, prefs().getInt("tempSetting", 0));
		assertEquals(tempSetting == 1, ((CheckBox) settings.findViewById(R.id.celsiusCheckBox)).isChecked());
		assertEquals(tempSetting == 2, ((CheckBox) settings.findViewById(R.id.farenheitCheckBox)).isChecked());
	}

	private void click(int id) {
		settings.findViewById(id).performClick();
	}

	@Test
	public void chosenUnitIsStoredAndShown() {
		fetchedAMinuteAgo();
		MainActivity main = openMain();
		main.findViewById(R.id.settingsImg).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		// Pausing the main screen first lets the later resume() re-read the unit, as after a real
		// return.
		controller.pause();
		settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
		assertTrue(((CheckBox) settings.findViewById(R.id.celsiusCheckBox)).isChecked());

		click(R.id.farenheitCheckBox);
		assertUnit(2);
		click(R.id.farenheitCheckBox); // unchecking the only checked box is undone
		assertUnit(2);
		// The existingRelative row chooses Celsius and customRelative Fahrenheit, and choosing the
		// current unit again changes nothing.
		click(R.id.existingRelative);
		assertUnit(1);
		click(R.id.celsiusCheckBox);
		assertUnit(1);
		click(R.id.customRelative);
		assertUnit(2);
		click(R.id.celsiusCheckBox);
		assertUnit(1);
		click(R.id.farenheitCheckBox);
		assertUnit(2);

		click(R.id.backImg);
		assertTrue(settings.isFinishing());
		controller.resume();
		// 20 C is 68 F and 25 C is 77 F.
		assertEquals("68 f", text(R.id.outsideTempText));
		assertEquals("77 f", text(R.id.phoneTempText));
	}

	@Test
	public void rowsShareAndShowMoreApps() {
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(R.id.settingShare);
		MainScreenTest.assertShareChooser(shadowOf(settings).getNextStartedActivity());
		click(R.id.settingSeeMore);
		MainScreenTest.assertMarketSearch(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void bannerSlotHoldsTheAdMobView() {
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		RelativeLayout banner = settings.findViewById(R.id.addbanner);
		assertEquals(1, banner.getChildCount());
		// Unlike the main screen, this banner slot holds Google's AdView.
		assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
	}
}
