// Stand-in for the web services that the app calls and that can't be reached here: the weather key file,
// OpenWeatherMap, yr.no, Yahoo's geocoder, Google's cell location service, OpenCellID, the IP address
// service, geoio and Quova. One HTTP server on loopback serves every host, told apart by Host header and
// path, from a small table of places; the JVM's http proxy settings point the app at it. https goes through
// a small CONNECT proxy to an HttpsServer whose certificate names weather-key.example.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralverex.thermometer.IConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServiceStandIn implements HttpHandler {

	/** A place the services know: where it is, its weather, one cell tower and one IP address. */
	public static final class Place {
		public final String city, country, woeid, ip;
		public final double lat, lng, tempC;
		public final int mcc, mnc, lac, cid;
		/** Whether Google's location database has this place's tower; OpenCellID has every tower. */
		public final boolean towerKnownToGoogle;

		Place(String city, String country, String woeid, double lat, double lng, double tempC, int mcc,
				int mnc, int lac, int cid, boolean towerKnownToGoogle, String ip) {
			this.city = city;
			this.country = country;
			this.woeid = woeid;
			this.lat = lat;
			this.lng = lng;
			this.tempC = tempC;
			this.mcc = mcc;
			this.mnc = mnc;
			this.lac = lac;
			this.cid = cid;
			this.towerKnownToGoogle = towerKnownToGoogle;
			this.ip = ip;
		}
	}

	// The phone here is on loopback, so Bergen is where the IP services place it.
	public static final Place OSLO = new Place("Oslo", "Norway", "862592", 59.91, 10.75, 4.7, 242, 1, 1001,
			5001, true, "198.51.100.7");
	public static final Place BERGEN = new Place("Bergen", "Norway", "857105", 60.39, 5.32, 7.8, 242, 2, 2002,
			6002, false, "127.0.0.1");
	public static final Place MADRID = new Place("Madrid", "Spain", "766273", 40.42, -3.70, 21.6, 214, 7, 3003,
			7003, true, "203.0.113.9");
	public static final Place[] PLACES = { OSLO, BERGEN, MADRID };

	private static final String PASSWORD = "changeit";
	/** Seconds that a Quova signature's time may be off. */
	private static final int SIGNATURE_SKEW = 5;

	private final String weatherKey = UUID.randomUUID().toString().replace("-", "");
	private HttpServer http;
	private HttpsServer https;
	private ServerSocket connectProxy;

	/**
	 * Starts the services on loopback and points this JVM's proxy and trust settings at them. Without
	 * https the CONNECT proxy answers 502, as if weather-key.example could not be reached.
	 */
	public static ServiceStandIn start(boolean withHttps) throws Exception {
		ServiceStandIn s = new ServiceStandIn();
		InetAddress loopback = InetAddress.getLoopbackAddress();
		s.http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		s.http.createContext("/", s);
		s.http.start();
		if (withHttps) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
				ks.load(in, PASSWORD.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASSWORD.toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			s.https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
			s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			s.https.createContext("/", s);
			s.https.start();
		}
		s.connectProxy = new ServerSocket(0, 50, loopback);
		Thread acceptor = new Thread(s::acceptTunnels, "stand-in CONNECT proxy");
		acceptor.setDaemon(true);
		acceptor.start();

		System.setProperty("http.proxyHost", loopback.getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(s.http.getAddress().getPort()));
		System.setProperty("https.proxyHost", loopback.getHostAddress());
		System.setProperty("https.proxyPort", String.valueOf(s.connectProxy.getLocalPort()));
		System.setProperty("javax.net.ssl.trustStore", System.getProperty("standin.truststore"));
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return s;
	}

	public void stop() throws IOException {
		http.stop(0);
		if (https != null) {
			https.stop(0);
		}
		connectProxy.close();
	}

	// --- the CONNECT proxy ---

	private void acceptTunnels() {
		while (!connectProxy.isClosed()) {
			try {
				final Socket client = connectProxy.accept();
				Thread t = new Thread(() -> tunnel(client), "stand-in tunnel");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void tunnel(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			// skip the CONNECT request and its headers, up to the empty line
			int matched = 0;
			while (matched < 4) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
			}
			OutputStream out = c.getOutputStream();
			if (https == null) {
				out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			try (Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				Thread back = new Thread(() -> pipe(server, c), "stand-in tunnel back");
				back.setDaemon(true);
				back.start();
				pipe(c, server);
				back.join();
			}
		} catch (IOException | InterruptedException e) {
			// the tunnel ends with either side
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side has gone
		}
	}

	// --- the services ---

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			Map<String, String> q = query(uri.getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			// Google's location service and the IP address service take a POST; the others answer GET alone.
			String method = ex.getRequestMethod();
			String[] answer = method.equals("GET") || host.equals("www.google.com") || host.equals("ip-service.example")
					? answer(host, path, q, new String(body, StandardCharsets.UTF_8),
							ex.getRemoteAddress().getAddress().getHostAddress())
					: new String[] { "405", method + " not allowed" };
			int status = answer == null ? 404 : Integer.parseInt(answer[0]);
			byte[] out = (answer == null ? "not found" : answer[1]).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, out.length);
			ex.getResponseBody().write(out);
		} catch (RuntimeException e) {
			ex.sendResponseHeaders(400, -1);
		} finally {
			ex.close();
		}
	}

	/** The status and body for a request, or null for an unknown host, path or place. */
	private String[] answer(String host, String path, Map<String, String> q, String body, String caller)
			throws IOException {
		Place p;
		switch (host) {
		case "weather-key.example":
			return path.equals("/weather22.html") ? ok(weatherKey + "\n") : null;
		case "api.openweathermap.org":
			if (!path.equals("/data/2.5/weather")) {
				return null;
			}
			if (!weatherKey.equals(q.get("APPID"))) {
				return new String[] { "401", "{\"cod\":401,\"message\":\"Invalid API key\"}" };
			}
			p = nearest(q.get("lat"), q.get("lon"));
			return ok("{\"main\":{\"temp\":" + (p.tempC + 273.15) + "}}");
		case "api.yr.no":
			if (!path.startsWith("/weatherapi/locationforecast/1.8/")) {
				return null;
			}
			p = nearest(q.get("lat"), q.get("lon"));
			return ok("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weatherdata><product><time><location>"
					+ "<temperature id=\"TTT\" unit=\"celsius\" value=\"" + p.tempC + "\"/>"
					+ "</location></time></product></weatherdata>");
		case "where.yahooapis.com":
			if (!path.equals("/geocode")) {
				return null;
			}
			String[] latLng = q.get("q").split(",");
			p = nearest(latLng[0], latLng[1]);
			// a point more than a degree from every place, such as one at sea, has no result
			if (Math.abs(p.lat - Double.parseDouble(latLng[0])) > 1
					|| Math.abs(p.lng - Double.parseDouble(latLng[1])) > 1) {
				return ok("<ResultSet></ResultSet>");
			}
			return ok("<ResultSet><Result><woeid>" + p.woeid + "</woeid><city>" + p.city + "</city><country>"
					+ p.country + "</country></Result></ResultSet>");
		case "www.google.com":
			if (!path.equals("/loc/json")) {
				return null;
			}
			JsonObject tower = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("cell_towers")
					.get(0).getAsJsonObject();
			p = byTower(tower.get("mobile_country_code").getAsInt(), tower.get("mobile_network_code").getAsInt(),
					tower.get("location_area_code").getAsInt(), tower.get("cell_id").getAsInt());
			if (p == null || !p.towerKnownToGoogle) {
				return null;
			}
			return ok("{\"location\":{\"latitude\":" + p.lat + ",\"longitude\":" + p.lng
					+ ",\"address\":{\"city\":\"" + p.city + "\",\"country\":\"" + p.country + "\"}}}");
		case "www.opencellid.org":
			if (!path.equals("/cell/get")) {
				return null;
			}
			p = byTower(Integer.parseInt(q.get("mcc")), Integer.parseInt(q.get("mnc")),
					Integer.parseInt(q.get("lac")), Integer.parseInt(q.get("cellid")));
			return p == null ? null
					: ok("<rsp stat=\"ok\"><cell lat=\"" + p.lat + "\" lon=\"" + p.lng + "\"/></rsp>");
		case "ip-service.example":
			return path.equals("/getip.jsp") ? ok(caller + "\n") : null;
		case "api.geoio.com":
			p = path.equals("/q.php") ? byIp(q.get("q")) : null;
			return p == null ? null
					: ok("[[\"" + p.city + "\",\"\",\"" + p.country + "\",\"\",\"" + p.lat + "\",\"" + p.lng
							+ "\"]]");
		case "api.quova.com":
			if (!path.startsWith("/v1/ipinfo/")) {
				return null;
			}
			if (!IConstants.APIKEY.equals(q.get("apikey")) || !signatureValid(q.get("sig"))) {
				return new String[] { "403", "<error>invalid signature</error>" };
			}
			p = byIp(path.substring("/v1/ipinfo/".length()));
			return p == null ? null
					: ok("<ipinfo><ip_address>" + p.ip + "</ip_address><Location><latitude>" + p.lat
							+ "</latitude><longitude>" + p.lng + "</longitude><CityData><city>" + p.city
							+ "</city></CityData><CountryData><country>" + p.country
							+ "</country></CountryData></Location></ipinfo>");
		default:
			return null;
		}
	}

	private static String[] ok(String body) {
		return new String[] { "200", body };
	}

	/** The MD5 hex of key, secret and a second within the allowed skew of now. */
	private static boolean signatureValid(String sig) {
		long now = System.currentTimeMillis() / 1000;
		try {
			for (long t = now - SIGNATURE_SKEW; t <= now + SIGNATURE_SKEW; t++) {
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] digest = md.digest((IConstants.APIKEY + IConstants.APISECRET + t).getBytes(StandardCharsets.UTF_8));
				if (String.format("%032x", new BigInteger(1, digest)).equals(sig)) {
					return true;
				}
			}
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		return false;
	}

	private static Place nearest(String lat, String lng) {
		double la = Double.parseDouble(lat), ln = Double.parseDouble(lng);
		Place best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Place p : PLACES) {
			double d = (p.lat - la) * (p.lat - la) + (p.lng - ln) * (p.lng - ln);
			if (d < bestDistance) {
				best = p;
				bestDistance = d;
			}
		}
		return best;
	}

	private static Place byTower(int mcc, int mnc, int lac, int cid) {
		for (Place p : PLACES) {
			if (p.mcc == mcc && p.mnc == mnc && p.lac == lac && p.cid == cid) {
				return p;
			}
		}
		return null;
	}

	private static Place byIp(String ip) {
		for (Place p : PLACES) {
			if (p.ip.equals(ip)) {
				return p;
			}
		}
		return null;
	}

	/** Query parameters, split at '&' and at ';' as yr.no's URL has them. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("[&;]")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}
}
