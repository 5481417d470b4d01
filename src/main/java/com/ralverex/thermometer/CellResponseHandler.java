/*
 * Parses location replies in three shapes (a JSON object, XML with a cell element, a JSON array)
 * and saves coordinates, city and country in the given SharedPreferences under "lat", "lng",
 * ALTERNATE_CITY and COUNTRY. The handlers share that store: coordinates are written only when
 * none are saved yet, so the first handler to store them keeps them. Each value goes in through
 * its own edit and commit. callAPI builds a signed, time-dependent request to an ipinfo endpoint
 * and reads the reply.
 */
package com.ralverex.thermometer;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CellResponseHandler {

  
    /**
     * Expects {"location": {"latitude", "longitude", "address": {"city", "country"}}}; a missing
     * key or a value of the wrong type throws JSONException before anything is stored.
     */
    public static void handleGoogleResponse(String response, SharedPreferences prefs)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONObject locationJson = (JSONObject) jsonObject.get("location");

        JSONObject address = (JSONObject) locationJson.get("address");
        double latitute = locationJson.getDouble("latitude");
        double longitute = locationJson.getDouble("longitude");

        String city = address.getString("city");
        String country = address.getString("country");

        // Both values must read as empty (an absent key reads as ""), so if only one of the pair
        // is stored the pair is left alone.
        if (prefs.getString("lat", "").equals("")
                && prefs.getString("lng", "").equals("")) {
		prefs.edit().putString("lat", String.valueOf(latitute)).commit();
            prefs.edit().putString("lng", String.valueOf(longitute)).commit();
        }
        Log.i("message", "got city from google");
        // Unlike the coordinates, city and country are overwritten on every call.
        prefs.edit().putString(IConstants.ALTERNATE_CITY, city).commit();
        prefs.edit().putString(IConstants.COUNTRY, country).commit();

    }

    public static void handleOpenCellIDResponse(String response, SharedPreferences prefs) {
        Document xmlDoc = XMLfromString(response);
        // A body that is not XML, or an error reply without a cell element, stores nothing.
        NodeList nodes = xmlDoc == null ? null : xmlDoc.getElementsByTagName("cell");
        if (nodes == null || nodes.getLength() == 0) {
            return;
        }

        // Only the first cell element is used; its lat and lon attributes are stored as raw
        // strings, unconverted.
        Node xmlNode = nodes.item(0);

        NamedNodeMap xmlNodeAttributes = xmlNode.getAttributes();

        String latVal = xmlNodeAttributes.getNamedItem("lat").getNodeValue();
        String lngVal = xmlNodeAttributes.getNamedItem("lon").getNodeValue();

        if (prefs.getString("lat", "").equals("")
                && prefs.getString("lng", "").equals("")) {
		prefs.edit().putString("lat", latVal).commit();
            prefs.edit().putString("lng", lngVal).commit();
        }

    }

    /**
     * Expects a JSON array whose first element is itself an array, read by position: 0 city, 2
     * country, 4 latitude, 5 longitude. For [["Oslo","x","Norway","y","59.9","10.7"]], lat becomes
     * "59.9".
     */
    public static void handleIPAddressAPI(String response, SharedPreferences prefs)
            throws Exception {
	JSONArray jsonArrayRoot = new JSONArray(response);
	JSONArray jsonLocationArray = (JSONArray) jsonArrayRoot.get(0);

        String lat = jsonLocationArray.getString(4);
        String lng = jsonLocationArray.getString(5);
        String city = jsonLocationArray.getString(0);
        String country = jsonLocationArray.getString(2);

        // Tests for null rather than "", so any stored latitude, even an empty one, blocks the
        // write; city and country are written only when coordinates were also absent and no city
        // is stored.
        if (prefs.getString("lat", null) == null) {
            prefs.edit().putString("lat", lat).commit();
            prefs.edit().putString("lng", lng).commit();
            if (prefs.getString(IConstants.ALTERNATE_CITY, null) == null) {
                prefs.edit().putString(IConstants.ALTERNATE_CITY, city).commit();
                prefs.edit().putString(IConstants.COUNTRY, country).commit();
            }

        }

    }

    /**
     * The signature is the MD5 of key, secret and the current Unix time in whole seconds, so it
     * changes each second.
     */
    public static void callAPI(String ipaddress) throws Exception {
         MessageDigest md = MessageDigest.getInstance("MD5");
         long timeInSeconds = System.currentTimeMillis() / 1000;

         
         String strToBeSigned = IConstants.APIKEY + IConstants.APISECRET
                 + timeInSeconds;
         md.update(strToBeSigned.getBytes());

         byte[] digest = md.digest();
         // Signum 1 reads the digest as positive; %032x left-pads, so a digest starting with zero
         // bytes still yields 32 hex digits.
         String sig = String.format("%032x", new BigInteger(1, digest));

         String url = "http://api.quova.com/v1/ipinfo/" + ipaddress
                 + "?apikey=" + IConstants.APIKEY + "&sig=" + sig
                 + "&format=xml";

         // Create a URL for the desired page
         URL urlVal = new URL(url);

         // Read all the text returned by the server
         HttpURLConnection urlConnection = (HttpURLConnection) urlVal
                 .openConnection();
         try {
             InputStream in = new BufferedInputStream(
                     urlConnection.getInputStream());

             HelpUtil.convertStreamToString(in);
         } finally {
             // Runs even when reading throws, so the connection is always released.
             urlConnection.disconnect();
         }
    }
    
    /**
     * Returns the parsed DOM, or null after logging when setup, parsing or reading fails.
     */
    private static Document XMLfromString(String xml){

		Document doc = null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Do not resolve entities declared in the server response
		dbf.setExpandEntityReferences(false);
		try {
			// Rejects any DOCTYPE outright; a parser lacking this feature throws here, which is
			// logged, and parsing goes on with only entity expansion turned off.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			Log.e("ERROR", "XML parser feature not supported: " + e.getMessage());
		}
		try {

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
		    is.setCharacterStream(new StringReader(xml));
		    doc = db.parse(is); 

		} catch (ParserConfigurationException e) {
			Log.e("ERROR", "XML parse error: " + e.getMessage());
			return null;
		} catch (SAXException e) {
			Log.e("ERROR", "Wrong XML file structure: " + e.getMessage());
	        return null;
		} catch (IOException e) {
			Log.e("ERROR", "I/O exeption: " + e.getMessage());
			return null;
		}

	    return doc;
    }

}
