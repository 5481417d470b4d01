/*
 * Shows the settings screen, where the user picks Celsius or Fahrenheit, can open a store search
 * or a share sheet, and sees a banner ad. onCreate loads the default preferences, then
 * initializeElements binds the views, makes this activity the click listener for all of them,
 * starts the banner and ticks the box for the stored unit. onClick routes each tap by comparing
 * the view with the fields. Every unit change writes TEMP_SETTING back as 1 for Celsius or 2 for
 * Fahrenheit.
 */
package com.ralverex.thermometer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SettingsActivity extends Activity implements View.OnClickListener {
	private RelativeLayout moreAppsRelative = null;
	private RelativeLayout celcRelative = null;
	private RelativeLayout farenhitRelative = null;
	private RelativeLayout shareRelative = null;
	private RelativeLayout addbannerRelative = null;
	private AdRequest adRequest = null;
	private AdView adView = null;
	private InterstitialAd interstitial = null;
	private ImageView backImg = null;
	private CheckBox celsiusCheckBox = null;
	private CheckBox farenheitCheckBox = null;
	private SharedPreferences prefs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// prefs must be set before initializeElements, which reads TEMP_SETTING, and the layout
		// must be set first so findViewById can find the views.
		prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		initializeElements();
	}

	private void initializeElements() {
		addbannerRelative = (RelativeLayout) findViewById(R.id.addbanner);
		moreAppsRelative = (RelativeLayout) findViewById(R.id.settingSeeMore);
		shareRelative = (RelativeLayout) findViewById(R.id.settingShare);
		celcRelative = (RelativeLayout) findViewById(R.id.existingRelative);
		farenhitRelative = (RelativeLayout) findViewById(R.id.customRelative);

		moreAppsRelative.setOnClickListener(this);
		shareRelative.setOnClickListener(this);
		celcRelative.setOnClickListener(this);
		farenhitRelative.setOnClickListener(this);
		backImg = (ImageView) findViewById(R.id.backImg);
		celsiusCheckBox = (CheckBox) findViewById(R.id.celsiusCheckBox);
		farenheitCheckBox = (CheckBox) findViewById(R.id.farenheitCheckBox);
		celsiusCheckBox.setOnClickListener(this);
		farenheitCheckBox.setOnClickListener(this);
		backImg.setOnClickListener(this);

		// admob advertisement
		showAdmobAdvertisement();
		// A missing setting counts as 1, so a first launch shows Celsius ticked; any value other
		// than 1 ticks Fahrenheit.
		if (prefs.getInt(IConstants.TEMP_SETTING, 1) == 1) {
			celsiusCheckBox.setChecked(true);
		} else {
			farenheitCheckBox.setChecked(true);
		}
	}

	private void showAdmobAdvertisement() {
		// normal adview
		adRequest = new AdRequest.Builder().build();
		// loadAd reads the adRequest field, so the request has to be built before this call.
		loadAd();
	}

	private void loadAd() {

		adView = new AdView(this);
		// set the ad size
		adView.setAdSize(AdSize.SMART_BANNER);
		// set the ad unit ID
		adView.setAdUnitId(getString(R.string.admobpublisherID));

		// start to load
		addbannerRelative.removeAllViews();
		// The removeAllViews call just above leaves the container holding only this banner if
		// loadAd runs again.
		addbannerRelative.addView(adView);
		adView.loadAd(adRequest);
	}

	/**
	 * Builds a new interstitial with its own request; the listener shows it as soon as it loads,
	 * and a failed load is ignored, so nothing appears.
	 */
	public void loadInterstitialAd() {
		// first create an interstital ad
		interstitial = new InterstitialAd(this);

		// set the ad unit ID for the interstitial
		interstitial.setAdUnitId(getString(R.string.admobpublisherID_inters));

		// build the ad request
		AdRequest adRequest = new AdRequest.Builder().build();

		// start to load
		interstitial.loadAd(adRequest);

		// set the adlistener
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				// show the interstitial once it is loaded
				showFullScreenAd();
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {
			}
		});
	}

	private void showFullScreenAd() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == shareRelative) {
			shareWithFriends();
		} else if (v == moreAppsRelative) {
			showMoreApps();
		} else if (v == celsiusCheckBox) {
			// Android toggles the box before onClick runs, so isChecked is the new state. Ticking
			// Celsius unticks Fahrenheit. Unticking Celsius while Fahrenheit is off ticks it
			// again, so one unit stays chosen: tapping an already ticked Celsius box unticks it,
			// the guard re-ticks it, and the write below stores 1 again.
			if (celsiusCheckBox.isChecked()) {
				prefs.edit().putInt(IConstants.TEMP_SETTING, 1).commit();
				farenheitCheckBox.setChecked(false);
			} else {
				if (!farenheitCheckBox.isChecked()) {
					celsiusCheckBox.setChecked(true);
				}
			}
			// The stored value comes from the final checkbox state rather than from the branch
			// taken, so it matches the screen: 2 if Fahrenheit is ticked, otherwise 1.
			prefs.edit()
					.putInt(
							IConstants.TEMP_SETTING,
							farenheitCheckBox.isChecked() ? 2
									: 1).commit();
		} else if (v == farenheitCheckBox) {
			// Mirrors the Celsius box: ticking Fahrenheit unticks Celsius, and unticking it with
			// Celsius off ticks it back.
			if (farenheitCheckBox.isChecked()) {
				prefs.edit().putInt(IConstants.TEMP_SETTING, 2).commit();
				celsiusCheckBox.setChecked(false);
			} else {
				if (!celsiusCheckBox.isChecked()) {
					farenheitCheckBox.setChecked(true);
				}
			}
			prefs.edit()
					.putInt(
							IConstants.TEMP_SETTING,
							farenheitCheckBox.isChecked() ? 2
									: 1).commit();
		} else if (v == farenhitRelative) {
			// A row tap does not toggle a box by itself. If Fahrenheit is off, it becomes the only
			// ticked unit. If both boxes are ticked, Fahrenheit is unticked. If Fahrenheit is
			// ticked alone, nothing changes.
			if (farenheitCheckBox.isChecked()) {
				if (celsiusCheckBox.isChecked()) {
					farenheitCheckBox.setChecked(false);
				}
			} else {
				celsiusCheckBox.setChecked(false);
				farenheitCheckBox.setChecked(true);
			}
			prefs.edit()
					.putInt(
							IConstants.TEMP_SETTING,
							farenheitCheckBox.isChecked() ? 2
									: 1).commit();
		} else if (v == celcRelative) {
			// Selects Celsius alone when it is off; when both boxes are ticked, Celsius is
			// unticked; when it is ticked alone, nothing changes.
			if (celsiusCheckBox.isChecked()) {
				if (farenheitCheckBox.isChecked()) {
					celsiusCheckBox.setChecked(false);
				}
			} else {
				celsiusCheckBox.setChecked(true);
				farenheitCheckBox.setChecked(false);
			}
			prefs.edit()
					.putInt(
							IConstants.TEMP_SETTING,
							farenheitCheckBox.isChecked() ? 2
									: 1).commit();
		}else if(v==backImg){
			finish();
		}
	}

	public void showMoreApps() {
		// startActivity throws when no installed app handles the market: scheme, and that
		// exception is swallowed, so the tap does nothing.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://search?q=pub:\"Sample Studio\"")));
		} catch (Exception e) {
		}
	}

	private void shareWithFriends() {
		try {
			// Sends the share text as plain text through a chooser, so the user picks the
			// receiving app each time; any launch failure is swallowed.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							IConstants.GOOGLE_SHAREURL);
			startActivity(Intent.createChooser(shareIntent,
					"Share with your friends!"));

		} catch (Exception e) {
		}
	}
}
