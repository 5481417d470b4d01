package com.ralverex.thermometer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ServiceStandIn;

/** Runs each test against the web service stand-in, and waits for the main screen's refresh to end. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	protected ServiceStandIn services;
	protected ActivityController<MainActivity> controller;

	@Before
	public void startServices() throws Exception {
		services = ServiceStandIn.start(true);
	}

	@After
	public void stopServices() throws Exception {
		if (controller != null) {
			awaitRefresh();
		}
		services.stop();
	}

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** A refresh ended a minute ago, so opening the screen fetches nothing. */
	protected static void fetchedAMinuteAgo() {
		prefs().edit().putLong("savedVal", System.currentTimeMillis() - 60000).commit();
	}

	/** Opens the main screen, which starts its first refresh. */
	protected MainActivity openMain() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	/** Waits for the refresh's worker thread, running what it posts to the main looper. */
	protected void awaitRefresh() throws InterruptedException {
		View refreshing = controller.get().findViewById(R.id.refreshingText);
		long end = System.currentTimeMillis() + 60000;
		shadowOf(Looper.getMainLooper()).idle();
		while (refreshing.getVisibility() == View.VISIBLE) {
			if (System.currentTimeMillis() > end) {
				fail("the refresh did not end");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected String text(int id) {
		return ((android.widget.TextView) controller.get().findViewById(id)).getText().toString();
	}
}
