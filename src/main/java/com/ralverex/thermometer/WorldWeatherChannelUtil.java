/*
 * Fetches the current temperature for a stored location and saves it in whole degrees under
 * TEMPERATURE in the given preferences. All work runs synchronously inside the constructor. It
 * first tries useOldMethod, which reads an API key from a remote file and queries OpenWeatherMap.
 * On any exception it falls back to startWeatherUpdating, which queries the yr.no forecast
 * service. Both paths share the prefs, coordinate and conn fields, and a failed fallback leaves
 * the stored temperature unchanged.
 */
package com.ralverex.thermometer;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class WorldWeatherChannelUtil {
	private String longitute = null;
	private String latitute = null;
	private SharedPreferences prefs = null;
	private HttpURLConnection conn = null;
	public WorldWeatherChannelUtil(SharedPreferences prefs) {
		setPrefs(prefs);
		// Coordinates missing from the preferences fall back to these fixed defaults.
		setLatitute(prefs.getString("lat", "60.10"));
		setLongitute(prefs.getString("lng", "9.58"));
		try {
			useOldMethod();
		} catch (Exception e) {
			startWeatherUpdating();
		}
	}

	private void useOldMethod() throws Exception {

		String country = prefs.getString(IConstants.COUNTRY, null);
		String city = prefs.getString(IConstants.ALTERNATE_CITY, null);
		String url;
		// format latitute-longitute
		if (latitute != null) {
			url = "" + latitute;
			url += "," + longitute;
		} else if (city != null) {
			url = "" + city;
			url += "," + country;
		}
		try {
			// the API key is fetched from a remote file
			conn = MapAPIUtil
					.getOpenCellIDResponse("https://weather-key.example/weather22.html");
		} catch (IOException e) {
			conn = null;
		}
		// A null or failed connection is turned into an exception so that the constructor switches
		// to the fallback service.
		if (conn == null) {
			throw new Exception("");
		}
		String response = HelpUtil.convertStreamToString(conn
				.getInputStream());
		// The trimmed body of the key file becomes the APPID parameter.
		url = "http://api.openweathermap.org/data/2.5/weather?lat="
				+ latitute + "&lon=" + longitute + "&APPID="
				+ response.trim();
		try {
			conn = MapAPIUtil.getOpenCellIDResponse(url);
		} catch (IOException e) {
			conn = null;
		}

		if (conn == null) {
			throw new Exception("");
		}
		response = HelpUtil.convertStreamToString(conn
				.getInputStream());
		parseOldWeatherData(response);
	}

	private void parseOldWeatherData(String response) throws JSONException {
		JSONObject obj = new JSONObject(response);
		JSONObject currObj = (JSONObject) obj.get("main");
		// Kelvin to Celsius
		int tempC = (int) Math.round(currObj.getDouble("temp") - 273.15);
		// The API reports Kelvin: a temp of 293.65 gives 20.5, which Math.round turns into 21
		// before it is stored.
		prefs.edit().putInt(IConstants.TEMPERATURE, tempC)
				.commit();
		Log.i("temp", String.valueOf(tempC));
	}

	private void startWeatherUpdating() {
		String url = "";
		String country = prefs.getString(IConstants.COUNTRY, null);
		String city = prefs.getString(IConstants.ALTERNATE_CITY, null);
		// format latitute-longitute
		String preUrl = "http://api.yr.no/weatherapi/locationforecast/1.8/";
		if (latitute != null) {
			// With coordinates, the query becomes, for example, ?lat=60.10;lon=9.58, appended to
			// the forecast base URL.
			url += "?lat=" + latitute;
			url += ";lon=" + longitute;
		} else if (city != null) {
			url = "" + city;
			url += "," + country;
		}
		String finalURL = preUrl + url;
		Log.i("finalURL", finalURL);
		try {
			conn = MapAPIUtil.getOpenCellIDResponse(finalURL);
		} catch (IOException e) {
			conn = null;
		}
		if (conn == null) {
			return;
		}
		try {
			String response = HelpUtil.convertStreamToString(conn
					.getInputStream());
			parseWeatherData(response);
		} catch (Exception e) {
		}
	}

	/**
	 * Takes the text between the first pair of double quotes after the first "value=". For
	 * value="12.7" it parses 12.7 and stores 12, because the int cast truncates toward zero. A
	 * missing "value=" makes indexOf return -1, and adding one gives 0, which the guard catches.
	 * Any exception thrown here is swallowed by startWeatherUpdating.
	 */
	private void parseWeatherData(String response) throws JSONException {
		// take the first quoted value after "value="
		int i = response.indexOf("value=") +1;
		// without a value there is no temperature to store
		if (i == 0) {
			return;
		}
		int j = response.indexOf("\"", i) + 1;
		int k = response.indexOf("\"", j); 
		String temp=response.substring(j, k);
		float degrees = Float.parseFloat(temp);
		prefs.edit().putInt(IConstants.TEMPERATURE,(int) degrees).commit();
	}

	public void setLongitute(String longitute) {
		this.longitute = longitute;
	}

	public String getLongitute() {
		return longitute;
	}

	public void setLatitute(String latitute) {
		this.latitute = latitute;
	}

	public String getLatitute() {
		return latitute;
	}

	public void setPrefs(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}
}
