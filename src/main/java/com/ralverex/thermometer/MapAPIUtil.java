package com.ralverex.thermometer;

import android.util.Log;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each method returns a connection that has already answered 200; the caller reads its input
 * stream, and the connection is not disconnected here.
 */
public class MapAPIUtil {

	/**
	 * 
	 * @param cellId
	 *            this representing local phone cell id.
	 * @param lac
	 *            this representing local phone lac
	 * @param mcc
	 *            this representing local phone mcc
	 * @param mnc
	 *            this representing local phone MNC
	 * @return This returns the HttpURLConnection object to the caller
	 * @throws IOException
	 */
	static public HttpURLConnection requestLatlongFromGoogle(int cellId,
			int lac, int mcc, int mnc) throws IOException {
		// Builds a body of the form
		// {"host":"localhost","version":"1.1.0","request_address":true,"cell_towers":[{"cell_id":..,"location_area_code":..,"mobile_network_code":..,"mobile_country_code":..}]}.
		StringWriter sw = new StringWriter();
		JsonWriter jw = new JsonWriter(sw);
		try {
			jw.beginObject();
			Log.i("message", "inside google method");
			jw.name("host").value("localhost");
			jw.name("version").value("1.1.0");
			jw.name("request_address").value(true);
			jw.name("cell_towers");
			jw.beginArray().beginObject();
			jw.name("cell_id").value(cellId);
			jw.name("location_area_code").value(lac);
			jw.name("mobile_network_code").value(mnc);
			jw.name("mobile_country_code").value(mcc);
			jw.endObject().endArray().endObject();
		} finally {
			// Both writers are closed even when building the JSON throws, and errors while closing
			// are ignored.
			try {
				jw.close();
			} catch (IOException ex) {
			}
			try {
				sw.close();
			} catch (IOException ex) {
			}
		}
		String JsonParams = sw.toString();
		URL url = new URL("http://www.google.com/loc/json");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Connect and read each wait at most 30 s, so one call can hold its thread for about a
		// minute.
		conn.setConnectTimeout(30000); // set timeout to 30 seconds
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.getOutputStream().write(JsonParams.getBytes());
		conn.getOutputStream().flush();
		conn.getOutputStream().close();
		int resCode = conn.getResponseCode();
		// Any status other than 200 throws, so callers never see a connection without a readable
		// body.
		if (resCode != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException(String.format("Response code from Google: %,d", resCode));
		} else {
			return conn;
		}


	}

	/**
	 * This method will be used for the getting the details of remote services
	 * based on opencellid
	 * 
	 * @param urlString
	 *            this represent the opencellid api url
	 * @return HttpURLConnection which has input stream as its result
	 * @throws IOException
	 */
	static public HttpURLConnection getOpenCellIDResponse(String urlString)
			throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(30000); // set timeout to 30 seconds
		conn.setReadTimeout(30000);
		conn.setRequestMethod("GET");
		// As above, every non-200 status ends in an IOException that carries the code.
		int resCode = conn.getResponseCode();
		if (resCode != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException(String.format(
					"Response code from opencellid: %,d", resCode));
		} else {
			return conn;
		}
	}

	/**
	 * @param urlString
	 *            this represent need for getting the ip address
	 * @return returns the HttpURLConnection holding the response
	 * @throws IOException
	 */
	static public HttpURLConnection getIPAddress(String urlString)
			throws IOException {
		// Same steps as getOpenCellIDResponse, but sent as POST with an empty body.
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(30000); // set timeout to 30 seconds
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.getOutputStream().flush();
		conn.getOutputStream().close();
		int resCode = conn.getResponseCode();
		if (resCode != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException(String.format(	"Response code from opencellid: %,d", resCode));
		} else {
			return conn;
		}
	}
}
