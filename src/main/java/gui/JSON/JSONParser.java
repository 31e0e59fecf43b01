/*
 * Fetches data from the easygo2 REST service for the "rnv" region and turns the JSON into model
 * objects. Each fetch method appends a module path and URL-encoded query parameters to BASE_URL
 * and REGION, gets a JSONArray from RESTConnection.getJSONArray, and builds objects from it. Most
 * methods return null when the fetch yields no array or any JSONException occurs. Because
 * SERVER_URL is read from Main.settings during class initialization, Main.settings must be filled
 * before JSONParser is first used. saveImageFromUrl is separate: it downloads a URL's body and
 * writes it to a file in the working directory.
 */
package gui.JSON;

import gui.JSON.objects.DatabaseStation;
import gui.JSON.objects.InfoItem;
import gui.JSON.objects.JourneyStation;
import gui.JSON.objects.Line;
import gui.JSON.objects.LineJourney;
import gui.JSON.objects.RNVJourney;
import gui.JSON.objects.Update;
import gui.main.Main;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.jboss.resteasy.client.ClientRequest;

public class JSONParser {
	/**
	 * Captured once at class initialization, so later changes to Main.settings.url don't reach
	 * BASE_URL; getVersions reads the setting again on each call.
	 */
	private final static String SERVER_URL = Main.settings.url;
	private final static String BASE_URL = SERVER_URL + "/easygo2/rest/regions/";

	// Requests
	private final static String URL_STATIONMONITOR = "/modules/stationmonitor/element?";
	/**
	 * Paths ending in "?" get their first parameter appended with no "&" before it.
	 */
	private final static String URL_STATIONS = "/modules/stations/packages/1";
	private final static String URL_LINES = "/modules/lines";
	private final static String URL_ALL_LINES = "/modules/lines/all";
	private final static String URL_LINEJOURNEYS = "/modules/lines/allJourney";
	private final static String URL_JOURNEY_STATIONS = "/modules/lines?";
	private final static String URL_FAQ = "/modules/faq/";
	private final static String URL_LIVE_TICKER = "/modules/ticker/";
	private final static String URL_TICKET_TYPES = "/modules/paymentinfo/";
	private final static String URL_NEWS = "/modules/news/";
	private final static String URL_IMPRESSUM = "/impress";
	private final static String URL_UPDATE = "update";

	// Parameters
	private final static String PARAM_STATION_ID = "hafasID";
	private final static String PARAM_TRANSPORT_FILTER = "transportFilter";
	private final static String PARAM_LINE_ID = "lineID";
	private final static String PARAM_STOP_INDEX = "stopIndex";
	private final static String PARAM_TOUR_TYPE = "tourType";
	private final static String PARAM_TOUR_ID = "tourID";
	private final static String PARAM_TIME = "time";

	/**
	 * Holds one of the RESTConnection REQUEST_ constants.
	 */
	private static int request_status = RESTConnection.REQUEST_UNDEFINED;

	private final static String REGION = "rnv";

	public static int getRequestStatus() {
		return request_status;
	}

	public static void setRequestStatus(int status) {
		request_status = status;
	}

	public static ArrayList<Update> getUpdates() {
		ArrayList<Update> updates = new ArrayList<Update>();
		String url = BASE_URL + REGION + URL_STATIONS;
		RESTConnection.getJSONArray(url);
		return updates;
	}

	public static ArrayList<Update> getRegion() {
		ClientRequest request = new ClientRequest(BASE_URL + REGION);
		request.header("User-Agent", "Desktopwidget");

		ArrayList<Update> updates = new ArrayList<Update>();
		String url = BASE_URL + REGION + URL_STATIONS;
		JSONArray jsonStationPackage = RESTConnection.getJSONArray(url);
		return null;
	}

	/**
	 * Expects the response's first element to be an object holding a "stations" array, and makes
	 * one DatabaseStation from each entry. It returns null if the fetch fails, if the top-level
	 * array is empty (getJSONObject(0) throws), or if any entry fails to parse, so the list is
	 * never partial.
	 */
	public static ArrayList<DatabaseStation> getStations() {
		ArrayList<DatabaseStation> stations = null;
		String url = BASE_URL + REGION + URL_STATIONS;
		JSONArray jsonStationPackage = RESTConnection.getJSONArray(url);
		JSONObject jsonObject = null;
		JSONArray jsonStations;
		DatabaseStation tmpStation = null;
		boolean lostConnection = false;
		if (jsonStationPackage != null) {
			try {
				jsonObject = jsonStationPackage.getJSONObject(0);
				jsonStations = jsonObject.getJSONArray("stations");
				int stationCnt = jsonStations.length();
				stations = new ArrayList<>();
				for (int i = 0; i < stationCnt; i++) {
					JSONObject jsonTmpStation = jsonStations.getJSONObject(i);
					tmpStation = new DatabaseStation(jsonTmpStation);
					stations.add(tmpStation);
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return stations;
	}

	/**
	 * Unlike getStations, each top-level element is a line, so an empty response array gives an
	 * empty list rather than null.
	 */
	public static ArrayList<Line> getLines() {
		ArrayList<Line> lines = null;
		String url = BASE_URL + REGION + URL_ALL_LINES;
		JSONArray jsonLines = RESTConnection.getJSONArray(url);
		JSONObject jsonTmpLine = null;
		Line tmpLine = null;
		if (jsonLines != null) {
			int lineCnt = jsonLines.length();
			lines = new ArrayList<>();
			try {
				for (int i = 0; i < lineCnt; i++) {
					jsonTmpLine = jsonLines.getJSONObject(i);
					tmpLine = new Line(jsonTmpLine);
					lines.add(tmpLine);
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return lines;
	}

	/**
	 * Same pattern as getLines: one LineJourney per top-level element; null on a failed fetch or
	 * any parse error.
	 */
	public static ArrayList<LineJourney> getLineJourneys() {
		ArrayList<LineJourney> journeys = null;
		String url = BASE_URL + REGION + URL_LINEJOURNEYS;
		JSONArray jsonJourneys = RESTConnection.getJSONArray(url);
		JSONObject jsonTmpJourney = null;
		LineJourney tmpJourney = null;
		if (jsonJourneys != null) {
			int cnt = jsonJourneys.length();
			journeys = new ArrayList<>();
			try {
				for (int i = 0; i < cnt; i++) {
					jsonTmpJourney = jsonJourneys.getJSONObject(i);
					tmpJourney = new LineJourney(jsonTmpJourney);
					journeys.add(tmpJourney);
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return journeys;
	}

	/**
	 * Example: stationId "123", lineId "", requestTime null and newsId null produce
	 * "...element?hafasID=123&time=null". The transport filter is omitted because lineId is empty.
	 */
	public static RNVJourney getRNVJourney(String stationId, String lineId,
			String requestTime, String newsId) {
		RNVJourney rnvJourney = null;
		String url = null;
		url = BASE_URL + REGION + URL_STATIONMONITOR;
		url = url + PARAM_STATION_ID + "=" + URLEncoder.encode(stationId);
		if (newsId != null) {
			// newsId goes straight after the station ID, joined with "$" and without URL encoding.
			url = url + "$" + newsId;
		}
		if ((lineId != null) && (!lineId.equals(""))) {
			url = url + "&" + PARAM_TRANSPORT_FILTER + "="
					+ URLEncoder.encode(lineId);
		}
		// A missing time is sent as the literal text "null", so the time parameter is always
		// present.
		if (requestTime == null || requestTime.equals("")) {
			requestTime = "null";
		}
		url = url + "&" + PARAM_TIME + "=" + URLEncoder.encode(requestTime);

		JSONArray jsonArray = RESTConnection.getJSONArray(url);
		JSONObject jsonObject = null;
		if (jsonArray != null) {
			try {
				jsonObject = jsonArray.getJSONObject(0);
				rnvJourney = new RNVJourney(jsonObject);
				rnvJourney.setUpdateTime(jsonObject.getString("updateTime"));
				// updateIterations arrives as a string and is parsed to an int here.
				rnvJourney.setUpdateIterations(Integer.parseInt(jsonObject
						.getString("updateIterations")));
			} catch (JSONException e) {
				return null;
			}
		}
		return rnvJourney;
	}

	/**
	 * stopIndex, tourType and tourId are added without URL encoding, unlike stationId, lineId and
	 * the time.
	 */
	public static ArrayList<JourneyStation> getJourneyStations(
			String stationId, String lineId, String stopIndex, String tourType,
			String tourId, String requestTime) {
		ArrayList<JourneyStation> journeyStations = null;
		String url = null;
		url = BASE_URL + REGION + URL_JOURNEY_STATIONS;
		url = url + PARAM_STATION_ID + "=" + URLEncoder.encode(stationId);
		url = url + "&" + PARAM_LINE_ID + "=" + URLEncoder.encode(lineId);
		url = url + "&" + PARAM_STOP_INDEX + "=" + stopIndex;
		url = url + "&" + PARAM_TOUR_TYPE + "=" + tourType;
		url = url + "&" + PARAM_TOUR_ID + "=" + tourId;
		if (requestTime == null || requestTime.equals("")) {
			requestTime = "null";
		}
		url = url + "&" + PARAM_TIME + "=" + URLEncoder.encode(requestTime);
		JSONArray jsonJourneyStations = RESTConnection.getJSONArray(url);
		JSONArray jsonJourneyTimes = null;
		JSONObject jsonObject = null;
		JourneyStation tmpJourneyStation = null;
		if (jsonJourneyStations != null) {
			int cnt = jsonJourneyStations.length();
			journeyStations = new ArrayList<>();
			try {
				jsonObject = jsonJourneyStations.getJSONObject(0);
				jsonJourneyTimes = jsonObject.getJSONArray("timeList");
				// The response is one object holding two parallel arrays: times in "timeList" and
				// station names in "lineIDs". Entry i of each forms one JourneyStation.
				jsonJourneyStations = jsonObject.getJSONArray("lineIDs");
				// The count comes from "lineIDs". If "timeList" is shorter, getString throws and
				// the whole method returns null.
				cnt = jsonJourneyStations.length();
				for (int i = 0; i < cnt; i++) {
					String stationTime = jsonJourneyTimes.getString(i);
					String stationName = jsonJourneyStations.getString(i);
					tmpJourneyStation = new JourneyStation(stationTime,
							stationName);
					journeyStations.add(tmpJourneyStation);
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return journeyStations;
	}

	/**
	 * getFAQ, getLiveTicker, getTicketTypes and getNews differ only in their module path and share
	 * the InfoItem parsing below.
	 */
	public static ArrayList<InfoItem> getFAQ() {
		String url = BASE_URL + REGION + URL_FAQ;
		return getInfoItems(url);
	}

	public static ArrayList<InfoItem> getLiveTicker() {
		String url = BASE_URL + REGION + URL_LIVE_TICKER;
		return getInfoItems(url);
	}

	public static ArrayList<InfoItem> getTicketTypes() {
		String url = BASE_URL + REGION + URL_TICKET_TYPES;
		return getInfoItems(url);
	}

	public static ArrayList<InfoItem> getNews() {
		String url = BASE_URL + REGION + URL_NEWS;
		return getInfoItems(url);
	}

	/**
	 * Fetches and then parses exactly as the JSONArray overload does. A null fetch gives null, and
	 * an empty array gives an empty list.
	 */
	public static ArrayList<InfoItem> getInfoItems(String url) {
		ArrayList<InfoItem> infoItems = null;
		JSONArray jsonInfoItems = RESTConnection.getJSONArray(url);
		JSONObject jsonTmpInfoItem = null;
		InfoItem tmpInfoItem = null;
		if (jsonInfoItems != null) {
			int cnt = jsonInfoItems.length();
			infoItems = new ArrayList<>();
			try {
				for (int i = 0; i < cnt; i++) {
					jsonTmpInfoItem = jsonInfoItems.getJSONObject(i);
					tmpInfoItem = new InfoItem(jsonTmpInfoItem);
					infoItems.add(tmpInfoItem);
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return infoItems;
	}

	/**
	 * For arrays the caller already holds. Any element that is not an object makes the whole
	 * result null.
	 */
	public static ArrayList<InfoItem> getInfoItems(JSONArray jsonInfoItems) {
		ArrayList<InfoItem> infoItems = null;
		JSONObject jsonTmpInfoItem = null;
		InfoItem tmpInfoItem = null;
		if (jsonInfoItems != null) {
			int cnt = jsonInfoItems.length();
			infoItems = new ArrayList<>();
			try {
				for (int i = 0; i < cnt; i++) {
					jsonTmpInfoItem = jsonInfoItems.getJSONObject(i);
					tmpInfoItem = new InfoItem(jsonTmpInfoItem);
					infoItems.add(tmpInfoItem);
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return infoItems;
	}

	/**
	 * Returns the "text" field of the first response object, or null if the fetch or parsing
	 * fails.
	 */
	public static String getImpressum() {
		String impressumText = null;
		String url = null;
		url = BASE_URL + REGION + URL_IMPRESSUM;

		JSONArray jsonArray = RESTConnection.getJSONArray(url);
		JSONObject jsonObject = null;
		if (jsonArray != null) {
			try {
				jsonObject = jsonArray.getJSONObject(0);
				impressumText = jsonObject.getString("text");
			} catch (JSONException e) {
				return null;
			}
		}
		return impressumText;
	}

	public static String getVersions(int updateId, Date time) {
		// Uses the service root plus "update", not the region path, with fixed region, subregion
		// and package IDs.
		String url = Main.settings.url + "/easygo2/rest/" + URL_UPDATE;
		url = url + "?regionID=1&subregionID=1&stationpackageID=0";
		if (time != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-dd-MM%20HH:mm");
			url = url + "&time=" + dateFormat.format(time);
		}
		JSONArray jsonArray = RESTConnection.getJSONArray(url);
		JSONObject jsonObject = null;
		Update update = null;
		if (jsonArray != null) {
			try {
				// Only the first entry is used
				if (jsonArray.length() == 0) {
					return null;
				}
				jsonObject = jsonArray.getJSONObject(0);
				update = new Update(jsonObject);

				// Only the first Update's description is returned. Null means no network data, an
				// empty list, or a parse error.
				return update.getDescription();
			} catch (JSONException e) {

				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns true only when the full Content-Length was read and written. An unknown length (-1),
	 * a stream that ends early, or any IOException gives false, and no file is written for the
	 * first two.
	 */
	public static boolean saveImageFromUrl(String url) {
		boolean result = false;
		int contentLength;
		byte data[];// no need to initialize data[], just defined it
		FileOutputStream fOutStream;
		int bytesRead = 0;
		int offset = 0;
		try {
			URL imageUrl = new URL(url);
			URLConnection urlCon = imageUrl.openConnection();

			InputStream inpStream = urlCon.getInputStream();

			contentLength = urlCon.getContentLength();

			InputStream bufInpStream = new BufferedInputStream(inpStream);
			if (contentLength < 0) {
				bufInpStream.close();
				return false;
			}
			ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
			byte chunk[] = new byte[8192];

			// read data in
			while (offset < contentLength) {
				// The read size is capped at the bytes still expected. For example, with
				// contentLength 10000 the first read asks for up to 8192 and later reads for at
				// most 1808 in total.
				bytesRead = bufInpStream.read(chunk, 0,
						Math.min(chunk.length, contentLength - offset));
				if (bytesRead == -1)
					break;
				byteOutStream.write(chunk, 0, bytesRead);
				offset += bytesRead;
			}
			data = byteOutStream.toByteArray();
			// clean up
			bufInpStream.close();
			// A Content-Length of 0 skips the loop, so offset equals 0, an empty file is written,
			// and the method returns true.
			if (offset != contentLength) {

				return false;
			} else {
				// Saved under the file name of the URL, in the working directory.
				fOutStream = new FileOutputStream(new File(imageUrl.getPath()).getName());
				fOutStream.write(data);
				fOutStream.flush();
				fOutStream.close();
				result = true;
			}
		} catch (IOException e) {

			return false;
		}

		return result;
	}


}
