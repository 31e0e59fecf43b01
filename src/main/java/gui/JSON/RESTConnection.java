/*
 * Performs an HTTP GET and returns the body as a JSONArray; a body that is a single JSON object is
 * wrapped as a one-element array. Main.settings.errorCode is set to 0 first and, in the finally
 * block, to the HTTP response code. When a proxy host is configured in Main.settings, the request
 * goes through that HTTP proxy, with Basic authentication if a user is set. Any exception, or a
 * body starting with neither "{" nor "[", gives null.
 */
package gui.JSON;

import gui.components.WindowsRegistry;
import gui.main.Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class RESTConnection {
	/**
	 * Values for JSONParser's request status.
	 */
	public static final int REQUEST_UNDEFINED = -1;
	public static final int REQUEST_OK = 0;
	public static final int REQUEST_ERROR = 1;

	public static JSONArray getJSONArray(String url) {
		Main.settings.errorCode = 0;
		// Both timeouts are in milliseconds: 60 s to connect and 25 s between reads.
		int timeoutSocket = 25000;
		int timeoutConnection = 60000;
		HttpURLConnection con = null;
		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		HttpEntity entity = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

		try {
			Proxy p = null;
			// The proxy of the settings dialog carries the request; "---" marks a key never stored.
			String proxyHost = Main.settings.proxyHost;
			if (proxyHost != null && !proxyHost.equals("") && !proxyHost.equals("---"))
				p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.parseInt(Main.settings.proxyPort)));
			if (p != null)
				con = (HttpURLConnection) new URL(url).openConnection(p);
			else
				con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(timeoutConnection);
			con.setReadTimeout(timeoutSocket);
			ProxySelector def = ProxySelector.getDefault();
			List<Proxy> sl = def.select(new URI("http://www.google.de"));
			for (Proxy pr : sl) {
				InetSocketAddress addr = (InetSocketAddress) pr.address();
				if (addr == null) {
					String proxyAdr = WindowsRegistry
							.getProxyAutoConfigScriptPath();
					continue;
				}

			}
			con.setRequestProperty("User-Agent", "easy.GO Client desktopwidget v" + "1.1");
			String proxyUser = Main.settings.proxyUser;
			if (p != null && proxyUser != null && !proxyUser.equals("") && !proxyUser.equals("---")) {
				String credentials = proxyUser + ":" + Main.settings.proxyPass;
				// The header value is "Basic " plus the Base64 of "user:password" in UTF-8. It is
				// sent only when a proxy is in use.
				con.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
			}
			String result = null;
			if (entity == null) {
				InputStream instream = con.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line = null;
				jsonArray = new JSONArray();
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				// The body is joined line by line without separators; the reader decodes it as UTF-8.
				result = sb.toString();
				instream.close();
				// Single object, not as array.
				if (result.startsWith("{")) {
					jsonObject = new JSONObject(result);
					jsonArray.put(jsonObject);
					return jsonArray;
				} else if (result.startsWith("[")) {
					jsonArray = new JSONArray(result);
					return jsonArray;
				}
			}

		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			try {
				if (con != null) {
					// The finally block runs even after a successful return. If reading the code
					// throws, errorCode keeps the 0 set at the start.
					Main.settings.errorCode = con.getResponseCode();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}

		}
		// Reached after any caught exception or an unrecognized body.
		return null;
	}

}
