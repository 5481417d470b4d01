/*
 * Looks up a Yahoo place record for the stored coordinates and keeps its WOEID, seeding the city
 * and country preferences when no city is stored yet. The constructor runs the request
 * synchronously, and only when both lat and lng are present; an IOException is logged rather than
 * thrown. startWeatherUpdating fetches the response and XMLfromString parses it. getValue and
 * getElementValue then read text from the first Result element.
 */
package com.ralverex.thermometer;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class YahooWeatherUtil {
	private SharedPreferences pref = null;
	private String longitute = null;
	private String latitute = null;
	private String WOEID = null;

	public YahooWeatherUtil(SharedPreferences pref) {
		setPref(pref);
		setLatitute(pref.getString("lat", null));
		setLongitute(pref.getString("lng", null));
		if (latitute != null && longitute!=null) {
			try {
				startWeatherUpdating();
			} catch (IOException e) {
				Log.e("error", e.getMessage());
			}
		}
	}

	private void startWeatherUpdating() throws IOException {
		// save co-ordinates
		IConstants.LATITUTE = latitute;
		IConstants.LONGITUTE = longitute;

		// The static coordinates above are written before the request is made, so they change even
		// when the request fails.
		URL url = new URL(IConstants.YAHOO_WOEID_URL + latitute + ","
				+ longitute);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		try {
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			String response = HelpUtil.convertStreamToString(in);
			Document doc = response == null ? null : XMLfromString(response);
			// A body that is not XML, or that holds no Result element, stores nothing.
			NodeList nodeList = doc == null ? null : doc.getElementsByTagName("Result");
			if (nodeList != null && nodeList.getLength() > 0) {
				String woeid = getValue((Element) nodeList.item(0),
						"woeid");
				String city = getValue((Element) nodeList.item(0),
						"city");
				String country = getValue((Element) nodeList.item(0),
						"country");
				// City and country are written only while no alternate city exists, so a stored
				// city is never overwritten, and country is tied to the same check.
				if (pref.getString(IConstants.ALTERNATE_CITY, null) == null) {
					pref.edit().putString(IConstants.ALTERNATE_CITY, city)
							.commit();
					pref.edit().putString(IConstants.COUNTRY, country).commit();
				}
				WOEID = woeid;
			}
		}finally {
			// The connection is released whether parsing succeeds or throws.
			urlConnection.disconnect();
		}
	}

	/**
	 * Returns the value of the first direct text child, for example "X" for <city>X</city>. A null
	 * node, a node without children, or one with no text child yields "".
	 */
	public String getElementValue(Node elem) {
		Node kid;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (kid = elem.getFirstChild(); kid != null; kid = kid
						.getNextSibling()) {
					if (kid.getNodeType() == Node.TEXT_NODE) {
						return kid.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	public String getValue(Element item, String str) {
		// getElementsByTagName searches all descendants, so a nested match also counts; with no
		// match, item(0) is null and the result is "".
		NodeList n = item.getElementsByTagName(str);
		return this.getElementValue(n.item(0));
	}

	private Document XMLfromString(String xml) {

		Document doc = null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// keep external entities out of the parsed document
		try {
			// If this first feature is unsupported, the exception skips the second setFeature call
			// and parsing goes on anyway.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		dbf.setExpandEntityReferences(false);
		try {

			DocumentBuilder db = dbf.newDocumentBuilder();

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);

		} catch (ParserConfigurationException e) {
			Log.e("ERROR", "XML parse error: " + e.getMessage());
		} catch (SAXException e) {
			Log.e("ERROR", "Wrong XML file structure: " + e.getMessage());
		} catch (IOException e) {
			Log.e("ERROR", "I/O exeption: " + e.getMessage());
		}

		// Any parse failure is logged and returns null, which the caller treats like a body
		// without a Result element.
		return doc;
	}

	public void setPref(SharedPreferences pref) {
		this.pref = pref;
	}

	public SharedPreferences getPref() {
		return pref;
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

	public void setWOEID(String wOEID) {
		WOEID = wOEID;
	}

	public String getWOEID() {
		return WOEID;
	}
}
