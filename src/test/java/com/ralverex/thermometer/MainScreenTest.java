/*
 * Checks the main screen with a refresh time stored a minute ago, so opening it fetches nothing
 * and the shown values come from preferences, sensors and broadcasts. The tests cover the
 * temperature texts and bar weights in both units, the ambient sensor and battery as phone
 * temperature sources, the refresh and settings buttons, the ad fallback and the menu intents.
 * pause().resume() makes the screen re-read preferences after a test changes them. The two static
 * assertion helpers are also used by SettingsTest.
 */
package com.ralverex.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinAdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends StandInTest {

	/**
	 * Each bar and its empty part are LinearLayout weights, so a bar's share is read from its
	 * layout params.
	 */
	private float weight(int id) {
		return ((LinearLayout.LayoutParams) controller.get().findViewById(id).getLayoutParams()).weight;
	}

	@Test
	public void showsStoredTemperaturesWithTheirBars() {
		// With only the refresh time stored, the screen shows 20 C outside and 25 C for the phone.
		fetchedAMinuteAgo();
		openMain();
		assertEquals("20 c", text(R.id.outsideTempText));
		assertEquals("25 c", text(R.id.phoneTempText));
		// Each empty/bar pair sums to 100: 50/50 for 20 C outside, 52/48 for 25 C on the phone.
		assertEquals(50f, weight(R.id.greenEmptyImg), 0);
		assertEquals(50f, weight(R.id.greenBarImg), 0);
		assertEquals(52f, weight(R.id.redEmptyImg), 0);
		assertEquals(48f, weight(R.id.redBarImg), 0);

		// tempSetting 2 is Fahrenheit: 35 C becomes 35 * 9 / 5 + 32 = 95 F and -20 C becomes -4 F,
		// and at -20 C the phone bar fills to 100.
		prefs().edit().putInt("TEMPERATURE", 35).putInt("PHONE_TEMPERATURE", -20).putInt("tempSetting", 2).commit();
		controller.pause().resume();
		assertEquals("95 f", text(R.id.outsideTempText));
		assertEquals("-4 f", text(R.id.phoneTempText));
		assertEquals(69f, weight(R.id.greenEmptyImg), 0);
		assertEquals(31f, weight(R.id.greenBarImg), 0);
		assertEquals(0f, weight(R.id.redEmptyImg), 0);
		assertEquals(100f, weight(R.id.redBarImg), 0);
	}

	@Test
	public void phoneTemperatureComesFromTheSensor() {
		ShadowSensorManager shadowSensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		// The sensor must exist before openMain, since the activity registers its listener while
		// it opens.
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
		shadowSensors.addSensor(sensor);
		fetchedAMinuteAgo();
		MainActivity main = openMain();
		assertTrue(shadowSensors.hasListener(main, sensor));

		shadowSensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { 23.8f }).build());
		// 23.8 is stored as 23, truncated rather than rounded.
		assertEquals(23, prefs().getInt("PHONE_TEMPERATURE", 0));
		controller.pause().resume();
		assertEquals("23 c", text(R.id.phoneTempText));
		controller.destroy();
		// Destroying the activity must unregister it, or the sensor would keep a reference to a
		// dead screen.
		assertFalse(shadowSensors.hasListener(main, sensor));
	}

	@Test
	public void withoutASensorPhoneTemperatureComesFromTheBattery() {
		fetchedAMinuteAgo();
		MainActivity main = openMain();
		// With no ambient sensor the battery broadcast is used; EXTRA_TEMPERATURE is in tenths of
		// a degree, so 372 is 37.2 C, stored as 37. Idling the main looper delivers the broadcast.
		main.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 372));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(37, prefs().getInt("PHONE_TEMPERATURE", 0));
		controller.pause().resume();
		assertEquals("37 c", text(R.id.phoneTempText));
	}

	@Test
	public void refreshButtonRefreshesAndSettingsButtonOpensSettings() throws Exception {
		fetchedAMinuteAgo();
		MainActivity main = openMain();
		View refreshing = main.findViewById(R.id.refreshingText);
		// INVISIBLE, not GONE, because no refresh ran on open; a click makes it VISIBLE, and a
		// second click during that refresh only shows the toast.
		assertEquals(View.INVISIBLE, refreshing.getVisibility());

		main.findViewById(R.id.refreshImg).performClick();
		assertEquals(View.VISIBLE, refreshing.getVisibility());
		main.findViewById(R.id.refreshImg).performClick();
		assertEquals("Refreshing is in-progress please wait ...", ShadowToast.getTextOfLatestToast());
		awaitRefresh();

		main.findViewById(R.id.settingsImg).performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adsFallBackToAppLovin() {
		fetchedAMinuteAgo();
		MainActivity main = openMain();
		// The ad SDK classes on this classpath post a failed load to the main looper, so idling
		// runs the screen's fallbacks until the banner holds one AppLovinAdView and the AppLovin
		// dialog exists.
		shadowOf(Looper.getMainLooper()).idle();
		RelativeLayout banner = main.findViewById(R.id.adBanner);
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AppLovinAdView);
		assertNotNull(main.appLovindialog);
	}

	@Test
	public void menuSharesAndShowsMoreApps() {
		fetchedAMinuteAgo();
		MainActivity main = openMain();
		shadowOf(main).clickMenuItem(R.id.share);
		assertShareChooser(shadowOf(main).getNextStartedActivity());
		shadowOf(main).clickMenuItem(R.id.moreapps);
		assertMarketSearch(shadowOf(main).getNextStartedActivity());
	}

	static void assertShareChooser(Intent started) {
		// Share opens a chooser that wraps a plain-text ACTION_SEND carrying the store link.
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(IConstants.GOOGLE_SHAREURL, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	static void assertMarketSearch(Intent started) {
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market", started.getData().getScheme());
		// More apps opens a market search by publisher.
		assertTrue(started.getData().toString().startsWith("market://search?q=pub:"));
	}
}
