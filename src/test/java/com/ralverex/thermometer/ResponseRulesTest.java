/*
 * Calls CellResponseHandler's parsers directly with replies in the shapes ServiceStandIn sends,
 * against the default preferences, to pin down when each one may overwrite stored coordinates and
 * place names. Google and OpenCellID treat stored empty strings as nothing stored and fill them
 * in; the IP address handler writes coordinates only when no lat is stored at all, and names only
 * when no city is stored.
 */
package com.ralverex.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-writer rules of the location responses. */
@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {
	/**
	 * Oslo's reply from Google, with coordinates and names.
	 */
	private static final String GOOGLE = "{\"location\":{\"latitude\":59.91,\"longitude\":10.75,"
			+ "\"address\":{\"city\":\"Oslo\",\"country\":\"Norway\"}}}";
	private static final String OPENCELLID = "<rsp stat=\"ok\"><cell lat=\"60.39\" lon=\"5.32\"/></rsp>";
	/**
	 * geoio's reply: city, country, then latitude and longitude at indexes 4 and 5.
	 */
	private static final String GEOIO = "[[\"Bergen\",\"\",\"Norway\",\"\",\"60.39\",\"5.32\"]]";

	private SharedPreferences prefs;

	@Before
	public void openPrefs() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private void store(String lat, String lng) {
		prefs.edit().putString("lat", lat).putString("lng", lng).commit();
	}

	private void assertLatLng(String lat, String lng) {
		assertEquals(lat, prefs.getString("lat", null));
		assertEquals(lng, prefs.getString("lng", null));
	}

	@Test
	public void googleKeepsStoredCoordinatesButAlwaysWritesThePlace() throws Exception {
		store("1.0", "2.0");
		// Stored coordinates survive, but city and country are written anyway.
		CellResponseHandler.handleGoogleResponse(GOOGLE, prefs);
		assertLatLng("1.0", "2.0");
		assertEquals("Oslo", prefs.getString("ALTERNATE_CITY", null));
		assertEquals("Norway", prefs.getString("COUNTRY", null));

		// Empty coordinates count as unset, so Google's are stored.
		store("", "");
		CellResponseHandler.handleGoogleResponse(GOOGLE, prefs);
		assertLatLng("59.91", "10.75");
	}

	@Test
	public void openCellIdKeepsStoredCoordinatesAndFillsEmptyOnes() {
		store("1.0", "2.0");
		CellResponseHandler.handleOpenCellIDResponse(OPENCELLID, prefs);
		assertLatLng("1.0", "2.0");

		store("", "");
		CellResponseHandler.handleOpenCellIDResponse(OPENCELLID, prefs);
		assertLatLng("60.39", "5.32");
	}

	@Test
	public void openCellIdStoresNothingFromAnErrorOrNonXmlReply() {
		store("", "");
		// Neither a failure status nor a non-XML body may store anything or throw out of the
		// handler.
		CellResponseHandler.handleOpenCellIDResponse(
				"<rsp stat=\"fail\"><err code=\"1\" info=\"Cell not found\"/></rsp>", prefs);
		CellResponseHandler.handleOpenCellIDResponse("Service unavailable", prefs);
		assertLatLng("", "");
	}

	@Test
	public void ipAddressWritesOnlyWhereNothingIsStored() throws Exception {
		// Empty strings count as stored for this handler, so nothing changes and no city is added.
		store("", "");
		CellResponseHandler.handleIPAddressAPI(GEOIO, prefs);
		assertLatLng("", "");
		assertNull(prefs.getString("ALTERNATE_CITY", null));

		// No coordinates but a city: coordinates are written, while the city is kept and no
		// country is added.
		prefs.edit().clear().putString("ALTERNATE_CITY", "Oslo").commit();
		CellResponseHandler.handleIPAddressAPI(GEOIO, prefs);
		assertLatLng("60.39", "5.32");
		assertEquals("Oslo", prefs.getString("ALTERNATE_CITY", null));
		assertNull(prefs.getString("COUNTRY", null));

		prefs.edit().clear().commit();
		CellResponseHandler.handleIPAddressAPI(GEOIO, prefs);
		assertEquals("Bergen", prefs.getString("ALTERNATE_CITY", null));
		assertEquals("Norway", prefs.getString("COUNTRY", null));
	}
}
