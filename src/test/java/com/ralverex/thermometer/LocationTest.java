/*
 * Drives the main screen's refresh under Robolectric with a chosen last known location, cell,
 * operator and geocoder answer, then checks what coordinates, place names and temperature end up
 * in the default shared preferences. refreshWith puts that phone state in place through shadows
 * before the activity is set up, then waits in awaitRefresh while ServiceStandIn answers every
 * lookup from its Oslo, Bergen and Madrid table. GeocoderResult is static and shared by all tests,
 * so clearGeocoder resets it after each one. The last test calls the HTTP helpers directly and
 * expects a 404 to come back as an IOException naming the status.
 */
package com.ralverex.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.ServiceStandIn;
import standin.ServiceStandIn.Place;

@Config(shadows = LocationTest.GeocoderResult.class)
public class LocationTest extends StandInTest {

	/** A Geocoder whose answer the test sets. */
	@Implements(Geocoder.class)
	public static class GeocoderResult {
		/**
		 * volatile because the refresh reads this on its worker thread while the test thread
		 * writes it; the empty default means no geocoder result, which sends the app on to Yahoo.
		 */
		static volatile List<Address> addresses = Collections.emptyList();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Ignores the coordinates and maxResults, so every lookup in a test gets the same
			// list.
			return addresses;
		}
	}

	/** A LocationManager for an app without the location permission. */
	@Implements(LocationManager.class)
	public static class NoLocationPermission {
		@Implementation
		protected Location getLastKnownLocation(String provider) {
			// Thrown for every provider, so the refresh must end without any location at all.
			throw new SecurityException("no location permission");
		}
	}

	@After
	public void clearGeocoder() {
		// The static list outlives the test, so without this reset a later test would still see
		// Drammen.
		GeocoderResult.addresses = Collections.emptyList();
	}

	/** Opens the main screen on a phone with the given fix, cell and operator, and waits for its refresh. */
	private void refreshWith(Location fix, CellLocation cell, String operator) throws Exception {
		// Only built here, not set up: setup() runs create, start and resume, which begin the
		// refresh, so the location and telephony state must be in place first.
		controller = Robolectric.buildActivity(MainActivity.class);
		MainActivity main = controller.get();
		if (fix != null) {
			shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
					.setLastKnownLocation(fix.getProvider(), fix);
		}
		TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		// A null cell leaves the phone with no cell location; operators are MCC then MNC, so
		// "24201" matches OSLO's 242/1 and "24202" BERGEN's 242/2 in ServiceStandIn's tower
		// lookup.
		shadowOf(tm).setCellLocation(cell);
		shadowOf(tm).setNetworkOperator(operator);
		controller.setup();
		awaitRefresh();
	}

	private static Location fix(String provider, double lat, double lng) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lng);
		return l;
	}

	private static GsmCellLocation gsm(Place p) {
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(p.lac, p.cid);
		return cell;
	}

	private static void assertStoredPlace(Place p) {
		// Coordinates are stored as strings, so they are parsed and compared with a tolerance
		// rather than as text.
		assertEquals(p.lat, Double.parseDouble(prefs().getString("lat", null)), 1e-9);
		assertEquals(p.lng, Double.parseDouble(prefs().getString("lng", null)), 1e-9);
		assertEquals(p.city, prefs().getString("ALTERNATE_CITY", null));
		assertEquals(p.country, prefs().getString("COUNTRY", null));
	}

	@Test
	public void lastKnownFixIsStoredAndItsWeatherFetched() throws Exception {
		// The location's coordinates are stored as given; the weather then comes from the place
		// nearest 40.5, -3.6, which is Madrid.
		refreshWith(fix(LocationManager.PASSIVE_PROVIDER, 40.5, -3.6), null, "");
		assertEquals("40.5", prefs().getString("lat", null));
		assertEquals("-3.6", prefs().getString("lng", null));
		// Madrid's 21.6 C, rounded
		assertEquals(22, prefs().getInt("TEMPERATURE", 0));
	}

	@Test
	public void gsmCellIsLocatedByGoogle() throws Exception {
		refreshWith(null, gsm(ServiceStandIn.OSLO), "24201");
		assertStoredPlace(ServiceStandIn.OSLO);
	}

	@Test
	public void gsmCellUnknownToGoogleIsLocatedByOpenCellId() throws Exception {
		// BERGEN's tower is unknown to Google, so Google's path answers 404 and OpenCellID
		// supplies the position; its reply holds coordinates only, so no names are checked.
		refreshWith(null, gsm(ServiceStandIn.BERGEN), "24202");
		assertEquals("60.39", prefs().getString("lat", null));
		assertEquals("5.32", prefs().getString("lng", null));
	}

	@Test
	public void cdmaBaseStationIsStoredInDegrees() throws Exception {
		CdmaCellLocation cell = new CdmaCellLocation();
		// CDMA base station coordinates are in quarter arc seconds, 14400 per degree: 59.91
		// becomes 862704 and 10.75 becomes 154800, and the app must divide back. Oslo's 4.7 C then
		// rounds to 5.
		cell.setCellLocationData(7, (int) Math.round(59.91 * 14400), (int) Math.round(10.75 * 14400));
		refreshWith(null, cell, "");
		assertEquals(59.91, Double.parseDouble(prefs().getString("lat", null)), 1e-9);
		assertEquals(10.75, Double.parseDouble(prefs().getString("lng", null)), 1e-9);
		assertEquals(5, prefs().getInt("TEMPERATURE", 0));
	}

	@Test
	public void withoutFixOrCellTheIpAddressLocatesThePhone() throws Exception {
		refreshWith(null, null, "");
		// the stand-in sees this phone at 127.0.0.1, which it places in Bergen
		assertStoredPlace(ServiceStandIn.BERGEN);
	}

	@Test
	public void geocoderResultNamesThePlace() throws Exception {
		// The Drammen coordinates lie near Oslo, so finding Drammen stored shows the geocoder's
		// names win over the services' place table.
		Address address = new Address(Locale.getDefault());
		address.setLocality("Drammen");
		address.setCountryName("Norway");
		GeocoderResult.addresses = Collections.singletonList(address);
		refreshWith(fix(LocationManager.NETWORK_PROVIDER, 59.74, 10.2), null, "");
		assertEquals("Drammen", prefs().getString("ALTERNATE_CITY", null));
		assertEquals("Norway", prefs().getString("COUNTRY", null));
	}

	@Test
	public void withoutGeocoderResultYahooNamesThePlace() throws Exception {
		refreshWith(fix(LocationManager.GPS_PROVIDER, 40.4, -3.7), null, "");
		// The coordinates also land in the static IConstants fields; 40.4, -3.7 is within a degree
		// of Madrid, so Yahoo's lookup answers Madrid and Spain.
		assertEquals("40.4", IConstants.LATITUTE);
		assertEquals("-3.7", IConstants.LONGITUTE);
		assertEquals("Madrid", prefs().getString("ALTERNATE_CITY", null));
		assertEquals("Spain", prefs().getString("COUNTRY", null));
	}

	@Test
	public void placeUnknownToYahooStillGetsItsWeather() throws Exception {
		// 0, 0 is more than a degree from every place, so Yahoo returns an empty ResultSet and no
		// city is stored, while OpenWeatherMap's nearest-place lookup has no such limit.
		refreshWith(fix(LocationManager.GPS_PROVIDER, 0, 0), null, "");
		assertNull(prefs().getString("ALTERNATE_CITY", null));
		// the weather service's nearest place is Madrid, 21.6 C
		assertEquals(22, prefs().getInt("TEMPERATURE", 0));
	}

	@Test
	@Config(shadows = NoLocationPermission.class)
	public void refreshEndsWhenTheLocationLookupFails() throws Exception {
		// Plain openMain, since the shadow throws on any getLastKnownLocation and there is no
		// state to inject; the refresh must still reach GONE.
		openMain();
		awaitRefresh();
		assertEquals(View.GONE, controller.get().findViewById(R.id.refreshingText).getVisibility());
	}

	@Test
	public void quovaAcceptsTheSignedCallAndMapApiUtilChecksTheStatus() throws Exception {
		// ServiceStandIn answers Quova's path 403 unless the apikey matches and the MD5 signature
		// fits a second within five of now.
		CellResponseHandler.callAPI("127.0.0.1");

		// The IP service echoes the caller's address, which is loopback here.
		HttpURLConnection conn = MapAPIUtil.getIPAddress("http://ip-service.example/getip.jsp");
		assertEquals("127.0.0.1", HelpUtil.convertStreamToString(conn.getInputStream()).trim());
		try {
			MapAPIUtil.getIPAddress("http://ip-service.example/missing.jsp");
			fail("a 404 answer gave a connection");
		} catch (IOException expected) {
			assertTrue(expected.getMessage().contains("404"));
		}
		try {
			// Tower 1, 2, 3, 4 matches no place, so Google's path answers 404.
			MapAPIUtil.requestLatlongFromGoogle(1, 2, 3, 4);
			fail("an unknown tower gave a connection");
		} catch (IOException expected) {
			assertTrue(expected.getMessage().contains("404"));
		}
	}
}
