package com.ralverex.thermometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * 
 * @category MainActivity shows the outside and the phone temperature
 */
@SuppressLint("InlinedApi")
public class MainActivity extends Activity implements View.OnClickListener,
		SensorEventListener {

	// Defines variables for the activity

	/*
	 * maintain the sharedprefernce to store temperature and other data 
	 */
	private SharedPreferences prefs = null;

	/*
	 * Maintain the locationmanager for getting the location Values
	 */
	private LocationManager locManager;

	/*
	 * CdmaCellLocation and gsmCellLocation maintain CDMA and GSM phone values
	 */
	private CdmaCellLocation cdmaCellLocation = null;
	/**
	 * Only one of these is expected per lookup, because the GSM value is read only when the CDMA
	 * cast gave nothing.
	 */
	private GsmCellLocation gsmCellLocation = null;

	/**
	 * Makes the next refresh() fetch even inside the 30 minute window; refresh() clears it once a
	 * fetch starts.
	 */
	private boolean isRefreshPressed = false;

	// Create a BroadcastReceiver that receives battery status messages
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

		// Registered in initialize only after prefs is assigned, so prefs is set here.
		// ACTION_BATTERY_CHANGED is sticky, so this also runs once at registration with the
		// current state.
		public void onReceive(Context context, Intent intent) {
			// EXTRA_TEMPERATURE is in tenths of a degree Celsius, and the cast truncates, so 372
			// becomes 37. A missing extra gives 0.
			int temp = (int) (intent.getIntExtra(
					BatteryManager.EXTRA_TEMPERATURE, 0) / 10f);
			// Uses the same key as onSensorChanged; showTempPhone shows whichever source wrote
			// last.
			prefs.edit().putInt(IConstants.PHONE_TEMPERATURE, temp)
					.commit();
		}
	};

	/*
	 * Maintains the sensor manager and sensor details
	 */
	private SensorManager mSensorManager;
	private Sensor mTempSensor;

	/*
	 * AdView advertisement to show the fb advertisement New AppLovin
	 * advertisement to show when fb gets failed to bring the advertisement
	 * RelativeLayout for adding the advertisement plugins for the display of
	 * advertisement at the banner position
	 */
	private AppLovinAdView adView;
	private AdView FBAdView;
	private RelativeLayout adBanner;
	private AppLovinSdk sdk;

	AppLovinInterstitialAdDialog appLovindialog;
	private InterstitialAd FBInterstitialAd;

	/*
	 * Represent the view components of the home screen: the green bar shows
	 * the outside temperature, the red bar the phone temperature, TextViews
	 * contain the temperature values
	 */
	private ImageView greenEmptyImg;
	private ImageView greenBarImg;

	private ImageView redEmptyImg;
	private ImageView redBarImg;

	private TextView outsideTempText;
	private TextView phoneTempText;

	private TextView refreshingText;

	/*
	 * External layout elements like refresh button,settings image Textviews for
	 * showing internal details
	 */
	private ImageView refreshImg;
	private ImageView settingsImg;

	/*
	 * flag for knowing whether fetching of temperature updated from remote
	 * service in progress if it is in progress it will set to true else it will
	 * be false
	 */
	private boolean isRefreshing = false;

	/**
	 * This method contains the operations required for the initliashing the
	 * components of the home screen. All initialisations of the variable
	 * components will be done in this method
	 */

	private void initialize() {

		/*
		 * Initialize the AppLovin Advertisement libray Set the time seconds for
		 * AppLovin banner advertisement refresh cycle at every 10seconds.
		 */
		sdk = AppLovinSdk.getInstance(this);
		AppLovinSdk.initializeSdk(this);
		AppLovinSdk.getInstance(getApplicationContext()).getSettings()
				.setBannerAdRefreshSeconds(10);

		/*
		 * RelativeLayout for banner advertisement. Call the method
		 * showAdmobAdvertisement() to display the advertisement banner
		 */
		adBanner = (RelativeLayout) findViewById(R.id.adBanner);

		showAdmobAdvertisement();
		FBInterstitialAd = new InterstitialAd(this,
				getString(R.string.fbFullScreen));
		// FBInterstitialAd must be constructed first, because loadFBFullScreenAd calls loadAd on
		// it.
		loadFBFullScreenAd();
		// Screen should never turn off, keep it always on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Shared preferences holding the stored values
		prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());

		// Create sensor manager instance
		mSensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);

		// Look up the temperature sensors; without one the battery temperature is used
		List<Sensor> sensorList = null;
		try {
			// TYPE_AMBIENT_TEMPERATURE exists from API 14 on; older devices only report
			// TYPE_TEMPERATURE.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				sensorList = mSensorManager.getSensorList(Sensor.TYPE_AMBIENT_TEMPERATURE);
			else
				sensorList = mSensorManager.getSensorList(Sensor.TYPE_TEMPERATURE);
		} catch (Exception e) {
			// A failed lookup leaves sensorList null.
			;
		}

		if (sensorList == null || !sensorList.isEmpty()) {
			// Only the first matching sensor is used.
			mSensorManager.registerListener(this, sensorList.get(0), SensorManager.SENSOR_DELAY_UI);
		} else {
			// Battery temperature is the fallback when the device lists no temperature sensor.
			registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}

		// Get the default temperature sensor
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			mTempSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
		else
			mTempSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE);

		// initialize ImageViews
		greenEmptyImg = (ImageView) findViewById(R.id.greenEmptyImg);
		greenBarImg = (ImageView) findViewById(R.id.greenBarImg);

		redEmptyImg = (ImageView) findViewById(R.id.redEmptyImg);
		redBarImg = (ImageView) findViewById(R.id.redBarImg);

		refreshImg = (ImageView) findViewById(R.id.refreshImg);
		settingsImg = (ImageView) findViewById(R.id.settingsImg);
		refreshImg.setOnClickListener(this);
		settingsImg.setOnClickListener(this);

		outsideTempText = (TextView) findViewById(R.id.outsideTempText);
		phoneTempText = (TextView) findViewById(R.id.phoneTempText);

		refreshingText = (TextView) findViewById(R.id.refreshingText);

	}

	/**
	 * @category Will be called for each interval of refresh temperature values
	 *           from the remote server
	 */
	private void refresh() {
		// Every failure in here is swallowed, and the screen keeps what was last drawn.
		try {
			// Stored values are drawn first, so the screen shows something while a fetch runs.
			showTempPhone();
			showTemp();
			// isRefreshing is set before the age check. It is cleared by the else branch below or
			// by the worker thread when it finishes.
			refreshingText.setVisibility(View.VISIBLE);
			isRefreshing = true;
			long currMiliseconds = System.currentTimeMillis();
			// With no saved timestamp the default is the same clock read, so the difference is 0,
			// which counts as never fetched.
			long savedMiliseconds = prefs.getLong(
					"savedVal",
					currMiliseconds);
			Log.i("difference value", (currMiliseconds - savedMiliseconds)
					+ "######");

			// fetch new values when no time has been saved, after 30 minutes, or on refresh press
			if ((currMiliseconds - savedMiliseconds == 0)
					|| (currMiliseconds - savedMiliseconds) > 30 * 60 * 1000 || this.isRefreshPressed) {

				// The timestamp is written before the fetch starts, so a resume during the fetch,
				// or a failed fetch, still waits the full window of 30 * 60 * 1000 = 1,800,000 ms.
				prefs.edit()
						.putLong("savedVal",
								System.currentTimeMillis()).commit();
				// Network and geocoding run off the UI thread; results come back through
				// runOnUiThread.
				new Thread(new Runnable() {
					public void run() {
						initializeNewLocation();
					}
				}).start();
				this.isRefreshPressed = false;

			} else {
				refreshingText.setVisibility(View.INVISIBLE);
				isRefreshing = false;
			}
		} catch (Exception e) {
			;
		}
	}

	/**
	 * 
	 * @category shows the stored outside temperature and its bar
	 */
	private void showTemp() {

		// These defaults apply until a value is stored. tempSetting 1 means Celsius and 2 means
		// Fahrenheit; any other value leaves the text unchanged.
		int tempC = prefs.getInt(IConstants.TEMPERATURE, 20);

		int tempSetting = prefs.getInt(IConstants.TEMP_SETTING, 1);

		if (tempSetting == 1) {
			outsideTempText.setText(tempC + " c");
		} else if (tempSetting == 2) {
			// Integer arithmetic truncates: 21 °C gives 189 / 5 + 32 = 69, not 69.8.
			int tempF = tempC * 9 / 5 + 32;
			outsideTempText.setText(tempF + " f");
		}

		// density is truncated before doubling, so 1.5 gives a margin of 2 px and 3.0 gives 6 px.
		int factor = 2 * (int) getApplicationContext().getResources()
				.getDisplayMetrics().density;

		int greenWidth;
		if (tempC < -10) {
			greenWidth = 0;
		} else if (tempC > 50) {
			greenWidth = 100;
		} else {
			// Maps -10..50 °C onto 0..100, so 35 °C gives 45 * 100 / 60 = 75, then 69. The 6 point
			// shift toward 50 is skipped if it would cross 50: 23 °C gives 55 and stays 55.
			greenWidth = (tempC + 10) * 100 / 60;
			if (greenWidth > 50) {
				if (greenWidth - 6 > 50) {
					greenWidth -= 6;
				}
			} else if (greenWidth < 50) {
				if (greenWidth + 6 < 50) {
					greenWidth += 6;
				}
			}
		}

		// The two weights always add up to 100.
		LayoutParams lpGreenEmpty = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, greenWidth);
		lpGreenEmpty.setMargins(factor, 0, factor, 0);

		LayoutParams lpGreenBar = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 100 - greenWidth);
		lpGreenBar.setMargins(factor, 0, factor, 0);

		greenEmptyImg.setLayoutParams(lpGreenEmpty);
		greenBarImg.setLayoutParams(lpGreenBar);

	}

	/**
	 * 
	 * @category shows the stored phone temperature and its bar
	 */
	private void showTempPhone() {

		int tempC = prefs.getInt(IConstants.PHONE_TEMPERATURE, 25);

		int tempSetting = prefs.getInt(IConstants.TEMP_SETTING, 1);

		if (tempSetting == 1) {
			phoneTempText.setText(tempC + " c");
		} else if (tempSetting == 2) {
			int tempF = tempC * 9 / 5 + 32;
			phoneTempText.setText(tempF + " f");
		}

		int factor = 2 * (int) getApplicationContext().getResources()
				.getDisplayMetrics().density;

		int redWidth;
		if (tempC < -10) {
			redWidth = 0;
		} else if (tempC > 50) {
			redWidth = 100;
		} else {
			// Here the 6 point shift is always applied and may cross 50: 23 °C gives 55, then 49.
			// 20 °C gives exactly 50 and stays there.
			redWidth = (tempC + 10) * 100 / 60;
			if (redWidth > 50) {
				redWidth -= 6;
			} else if (redWidth < 50) {
				redWidth += 6;
			}
		}

		LayoutParams lpRedEmpty = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, redWidth);
		lpRedEmpty.setMargins(factor, 0, factor, 0);

		LayoutParams lpRedBar = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 100 - redWidth);
		lpRedBar.setMargins(factor, 0, factor, 0);

		redEmptyImg.setLayoutParams(lpRedEmpty);
		redBarImg.setLayoutParams(lpRedBar);

	}

	/**
	 * @category In this method we initialize location manager for getting the
	 *           location values of lat/long.
	 */
	private void initializeNewLocation() {
		try {
			// Runs on the worker thread started by refresh(); the UI is touched only through
			// runOnUiThread below.
			Log.i("thread running", "thread will run");
			locManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			// Providers are tried in the order network, GPS, passive. The first non-null fix is
			// saved, possibly more than once.
			Location location = locManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			if (location == null) {
				location = locManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} else {
				saveLocation(location);
			}

			if (location == null) {
				location = locManager
						.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
			} else {
				saveLocation(location);
			}

			// The cell lookup runs in both branches. Its CDMA branch writes lat/lng only when none
			// are stored, so a saved fix is kept.
			if (location != null) {
				saveLocation(location);
				try {
					getCellLocation();
				} catch (Exception e) {
					Log.i("error in getting city", e.getMessage());
				}
			} else {
				try {
					getCellLocation();
				} catch (Exception e) {
					;
				}
			}

			// Geocoding runs after the cell lookup, so it can use coordinates from any source.
			tryGettingAddress();
			new WorldWeatherChannelUtil(prefs);
		} catch (Exception ex) {
			Log.e("Exception", String.valueOf(ex));
		} finally {
			// Clearing isRefreshing here, after a failure too, lets the refresh button start another
			// fetch.
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showTemp();
					refreshingText.setVisibility(View.GONE);
					isRefreshing = false;
				}
			});
		}
	}

	/**
	 * This method will be used to save the location in the preference
	 * 
	 * @param location
	 *            will be the input for which the lat/long to be saved to
	 *            preference
	 */
	private void saveLocation(Location location) {
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			// Coordinates are stored as strings, and readers treat "" as not stored.
			prefs.edit().putString("lat", lat + "")
					.commit();
			prefs.edit().putString("lng", lng + "")
					.commit();
		}

	}

	/**
	 * 
	 * @category We are trying to get the CDMA and GSM phones details
	 * @throws IOException
	 */
	private void getCellLocation() throws IOException {

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// On a GSM phone the cast throws ClassCastException, which is swallowed, and the field
			// keeps its previous value.
			cdmaCellLocation = (CdmaCellLocation) tm.getCellLocation();
		} catch (Exception ex) {
			;
		}
		if (cdmaCellLocation != null) {
			// use the base station position if no location is stored yet; it comes in units of
			// 0.25 seconds of arc, 14400 to the degree
			double lat = cdmaCellLocation.getBaseStationLatitude() / 14400.0;
			double lng = cdmaCellLocation.getBaseStationLongitude() / 14400.0;

			// Fills lat/lng only when both are empty, so a provider fix saved earlier is never
			// overwritten.
			if (prefs.getString("lat", "").equals("")
					&& prefs.getString("lng", "").equals(
							"")) {
				prefs.edit()
						.putString("lat", lat + "")
						.commit();
				prefs.edit().putString("lng", lng + "")
						.commit();
			}
		}

		// proceed further for GSM

		if (cdmaCellLocation == null) {
			try {
				gsmCellLocation = (GsmCellLocation) tm.getCellLocation();
			} catch (Exception ex) {
				;
			}

		}

		if (gsmCellLocation != null) {

			// get details values if it is not null

			int cellId = gsmCellLocation.getCid();
			int lac = gsmCellLocation.getLac();

			// 0 for both codes means none are stored.
			int mcc = prefs.getInt(IConstants.MCC_CODE, 0);
			int mnc = prefs.getInt(IConstants.MNC_CODE, 0);

			// without stored codes, take mcc and mnc from the network operator
			if (mcc == 0 && mnc == 0) {

				String networkOperator = tm.getNetworkOperator();
				if (networkOperator != null && networkOperator.length() > 3) {
					// The operator string is the 3 digit MCC followed by the MNC, so "23415" gives
					// 234 and 15.
					mcc = Integer.parseInt(networkOperator.substring(0, 3));
					mnc = Integer.parseInt(networkOperator.substring(3));
				}
			}

			HttpURLConnection conn = null;
			// get city details using google API
			try {
				conn = MapAPIUtil.requestLatlongFromGoogle(cellId, lac, mcc,
						mnc);
			} catch (IOException ex) {
				Log.i("message", "error response from google");
			}
			// A non-200 response throws inside MapAPIUtil, so a non-null conn has a body. An
			// IOException while reading it propagates to the caller.
			if (conn != null) { // got response from google service
				InputStream is = conn.getInputStream();
				String response = HelpUtil.convertStreamToString(is);
				try {
					CellResponseHandler.handleGoogleResponse(response, prefs);
				} catch (JSONException ex) {
					Log.i("message", "error city from google");
				}
			}

			// get city detail from opencellid
			if (prefs.getString("lat", "").equals("")
					&& prefs.getString("lng", "").equals(
							"")) {
				// here we are not getting the city name invoke similar method
				// call for getting city details from opencellid
				String openCellURL = IConstants.OPENCELLURL
						+ mnc + "&mcc=" + mcc + "&lac=" + lac + "&cellid="
						+ cellId;
				conn = null;
				try {
					conn = MapAPIUtil.getOpenCellIDResponse(openCellURL);
				} catch (Exception e) {
					;
				}
				if (conn != null) {
					String response = HelpUtil.convertStreamToString(conn
							.getInputStream());
					CellResponseHandler.handleOpenCellIDResponse(response, prefs);
				}
			}
		}

		// The IP lookup is the last fallback; tryGettingAddress may call it again in the same
		// refresh.
		if (prefs.getString("lat", "").equals("")
				&& prefs.getString("lng", "").equals("")) {

			// Invoke the call for ipaddres and store the city from the ipaddress
			// details
			try {
				callIPAddressAPI();
			} catch (Exception e) {
				;
			}
		}
	}

	/**
	 * This method will be used for trying to get the address from the stored
	 * lat/long using the Geocoder
	 */
	private void tryGettingAddress() {
		boolean isPositionTaken = false;
		String cityName = null;
		try {
			// An empty lng string makes parseDouble throw, which is caught and treated as no
			// address.
			if (prefs.getString("lat", null) != null) {
				String latitute = prefs.getString("lat",
						"");
				String longitute = prefs.getString("lng",
						"");
				Geocoder gcd = new Geocoder(this, Locale.getDefault());
				List<Address> addresses = gcd.getFromLocation(
						Double.parseDouble(latitute),
						Double.parseDouble(longitute), 1);

				// The Geocoder was asked for at most one result.
				if (addresses.size() > 0) {
					isPositionTaken = true;
					cityName = addresses.get(0).getLocality();
					Log.i("address", String.valueOf(cityName));
					prefs.edit()
							.putString(IConstants.ALTERNATE_CITY,
									cityName).commit();
					prefs.edit()
							.putString(IConstants.COUNTRY,
									addresses.get(0).getCountryName()).commit();
				} else {
					isPositionTaken = false;
				}
			}
		} catch (Exception ex) {
			isPositionTaken = false;
			Log.i("Exception", ex.getMessage());
		}
		// Any exception or empty result falls back to YahooWeatherUtil and the IP lookup.
		if (!isPositionTaken) {
			new YahooWeatherUtil(prefs);
			try {
				callIPAddressAPI();
			} catch (Exception e) {
				;
			}
		}
	}

	/**
	 * This method will be used for the calling of the ipaddress for getting the
	 * remote location details specially city details
	 * 
	 * @throws Exception
	 */
	private void callIPAddressAPI() throws Exception {
		String ipAddress = getPhoneIPAddress();
		// null means the IP service could not be reached, and no geo lookup is made.
		if (ipAddress != null) {
			// call the remote service for ip address details for getting city
			// details
			String url = IConstants.IPAPIURL
					+ ipAddress;
			HttpURLConnection conn = null;
			try {
				conn = MapAPIUtil.getOpenCellIDResponse(url);
			} catch (Exception e) {
				;
			}
			if (conn != null) {
				String response = HelpUtil.convertStreamToString(conn
						.getInputStream());
				try {
					CellResponseHandler.handleIPAddressAPI(response, prefs);
				} catch (Exception ex) {
					;
				}
			}
		}
	}

	/**
	 * 
	 * @return returns current phone's ip address.
	 */
	private String getPhoneIPAddress() {
		String ipAddress = null;
		String url = "http://ip-service.example/getip.jsp";

		HttpURLConnection conn = null;
		try {
			// Used here as a plain GET helper, where any non-200 status throws and null is
			// returned.
			conn = MapAPIUtil.getOpenCellIDResponse(url);
		} catch (IOException e) {
			return ipAddress;
		}

		try {
			ipAddress = HelpUtil.convertStreamToString(conn.getInputStream());
		} catch (IOException e) {
			return null;
		}
		ipAddress = ipAddress.trim();

		return ipAddress;
	}

	/**
	 * This method will be used for the displaying of the banner advertisement;
	 * AppLovin is shown when the FB banner fails.
	 */
	private void showAdmobAdvertisement() {
		adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
		FBAdView = new AdView(this, getString(R.string.fbBanner),
				AdSize.BANNER_320_50);
		FBAdView.loadAd();
		FBAdView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				// On failure the AppLovin banner takes the slot, and removeAllViews keeps only one
				// banner in adBanner.
				adView.loadNextAd();
				adBanner.removeAllViews();
				adBanner.addView(adView);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				adBanner.removeAllViews();
				adBanner.addView(FBAdView);
			}

			@Override
			public void onAdClicked(Ad ad) {
			}
		});
	}

	/**
	 * @category Overrides the base class method which will be called on creation of the activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initialize();
	}

	/**
	 * Override the activity resume method for called when the activity or the application resumes
	 */
	protected void onResume() {
		super.onResume();
		// Runs on every resume; the 30 minute check in refresh() limits how often the network is
		// used.
		refresh();
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Override the destroy method for clearing all the resources
	 * Unregister temperature sensor manager if it is no longer used
	 */
	public void onDestroy() {
		super.onDestroy();
		// Unregister temperature sensor manager if it is no longer used
		try {
			// initialize registers either the sensor listener or the battery receiver, never both, and
			// unregisterReceiver throws when the receiver was not registered, so it comes last.
			mSensorManager.unregisterListener(this);
			unregisterReceiver(mBatInfoReceiver);
		} catch (Exception ex) {
			;
		}
	}

	/** Implement the onClick method as required by the View.OnClickListener **/
	public void onClick(View v) {

		if (v == refreshImg) {

			/*
			 * we need to refresh the entire home screen here
			 */
			this.isRefreshPressed = true;
			// isRefreshPressed is set even while a refresh runs, so the next refresh() fetches
			// regardless of age.
			if (isRefreshing) {
				Toast.makeText(getApplicationContext(),
						"Refreshing is in-progress please wait ...",
						Toast.LENGTH_LONG).show();
			} else {
				refresh();
			}
		} else if (v == settingsImg) {
			Intent i = new Intent(this, SettingsActivity.class);
			startActivity(i);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		// Ambient temperature arrives in °C, and the cast truncates, so 23.8 becomes 23.
		prefs.edit()
				.putInt(IConstants.PHONE_TEMPERATURE, (int) event.values[0])
				.commit();
	}

	/**
	 * Override the function for creating the options menu with the share and more apps entries
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.common_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handle = true;

		switch (item.getItemId()) {
		case R.id.share:
			shareWithFriends();
			break;
		case R.id.moreapps:
			showMoreApps();
			break;

		default:
			handle = super.onOptionsItemSelected(item);
			break;
		}
		return handle;
	}

	/**
	 * This method will be used to share this application's store link with friends
	 */
	private void shareWithFriends() {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT,
					IConstants.GOOGLE_SHAREURL);
			startActivity(Intent.createChooser(i, "Share with your friends!"));
		} catch (Exception e) {
		}
	}

	public void showMoreApps() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://search?q=pub:\"Example Publisher\"")));
		} catch (Exception ex) {
		}
	}

	/**
	 * This method will be used for loading the AppLovin advertisement 
	 */
	private void loadAppLovinInterAd() {
		// Reached only after the FB interstitial fails, and shown as soon as it loads.
		appLovindialog = AppLovinInterstitialAd.create(sdk, this);
		appLovindialog.setAdLoadListener(new AppLovinAdLoadListener() {

			@Override
			public void failedToReceiveAd(int errorCode) {
			}

			@Override
			public void adReceived(AppLovinAd ad) {
				appLovindialog.show();
			}
		});
	}

	/**
	 * This method will be used for loading the FB advertisement 
	 */
	private void loadFBFullScreenAd() {

		// The interstitial is shown immediately on load, and any error falls back to AppLovin.
		FBInterstitialAd.loadAd();
		FBInterstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				loadAppLovinInterAd();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				FBInterstitialAd.show();
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
			}
		});
	}
}
