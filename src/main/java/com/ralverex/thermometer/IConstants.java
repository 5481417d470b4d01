/*
 * Holds the string keys for saved preferences, the prefixes of remote service URLs, and flags
 * naming the app store build. Each key constant's value equals its own name; CellResponseHandler
 * uses ALTERNATE_CITY and COUNTRY this way. Most URLs end with an open query parameter, so callers
 * append its value. worldweatherLink, LONGITUTE and LATITUTE are not final and can be reassigned
 * at run time.
 */
package com.ralverex.thermometer;

public class IConstants {
	public static final String CURRENTCITY = "CURRENTCITY";
	public static final String COUNTRY = "COUNTRY";
	public static final String PHONE_TEMPERATURE = "PHONE_TEMPERATURE";
	public static final String ALTERNATE_CITY = "ALTERNATE_CITY";
	public static final String MCC_CODE = "MCC_CODE";
	public static final String MNC_CODE = "MNC_CODE";
	public static final String LOWVALUE = "LOWVALUE";
	public static final String HIGHVALUE = "HIGHVALUE";
	public static final String TEMPERATURE = "TEMPERATURE";
	public static final String CONDITIONVALUE = "CONDITIONVALUE";
	public static final String CONDITIONCODE = "CONDITIONCODE";
	/**
	 * callAPI concatenates key, secret and a timestamp to sign requests, and also sends the key in
	 * the query.
	 */
	public static final String APIKEY = "YOUR_QUOVA_API_KEY";
	public static final String APISECRET = "YOUR_QUOVA_API_SECRET";
	public static final String SHAREURL = "http://www.shareapps.example";
	/**
	 * Ends with "key=", so an API key must be appended before use.
	 */
	public static String worldweatherLink = "http://free.worldweatheronline.com/feed/weather.ashx?format=json&num_of_days=2&key=";

    /**
     * Ends with "q=", so the address to look up is appended.
     */
    public static final String IPAPIURL = "http://api.geoio.com/q.php?key=YOUR_GEOIO_API_KEY&qt=geoip&d=json&q=";

	/**
	 * Ends with "mnc=", so the network code comes next, then any further parameters.
	 */
	public static final String OPENCELLURL = "http://www.opencellid.org/cell/get?key=YOUR_OPENCELLID_API_KEY&mnc=";
	public static final String YAHOO_WOEID_URL = "http://where.yahooapis.com/geocode?gflags=R&q=";

	public static final String YAHOO_WEATHER_URL = "http://weather.yahooapis.com/forecastrss?u=c&w=";
	public static final String VSP_URL = "https://dl.dropboxusercontent.com/u/YOUR_DROPBOX_USER_ID/weather22.html";
	/**
	 * Start as null and are separate from the "lat" and "lng" preference values.
	 */
	public static String LONGITUTE = null;
	public static String LATITUTE = null;
	public static final String TEMP_SETTING = "tempSetting";
	/**
	 * Among these build flags only FROM_GOOGLEPLAY is true.
	 */
	public static final boolean FROM_LG = false;

	public static final boolean FROM_AMAZON = false;
	
	public static final boolean FROM_OPERA = false;
	
	public static final boolean FROM_SAMSUNG = false;

	public static final String GOOGLE_SHAREURL = "https://play.google.com/store/apps/details?id=com.ralverex.thermometer";
	
	public static final String OPERA_URL = "http://www.handster.com/catalog.php?vendor_id=YOUR_VENDOR_ID";
	
	public static final String IS_DAY = "IS_DAY";
	
	public static final boolean FROM_GOOGLEPLAY = true;

}
