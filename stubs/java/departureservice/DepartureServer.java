package departureservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.miraren.common.InquiryData;
import de.quavotor.common.ByteBuffer;
import de.quavotor.common.ISendSyncRequest;
import de.quavotor.common.InfoUnit;

import gui.JSON.ConstantValues;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Stand-in for the departure service, which can't be had here. It answers the widget's requests
 * from a small timetable (data.json beside it): the server time, the REST paths of JSONParser and
 * the binary sync requests of DataModel (the ticker filtered by the category that
 * DataModelWithCategory sends). Start: java departureservice.DepartureServer PORT [DATAFILE]
 */
public class DepartureServer {

	/** Departures are listed until 03:00, when the next operating day starts. */
	private static final int DAY_START_MINUTES = 3 * 60;
	private static final int MAX_DEPARTURES = 10;

	private final JSONObject data;
	private final long clockOffset;
	private final HttpServer server;

	/**
	 * @param clockOffset milliseconds added to this machine's clock, so a test can run at a fixed time
	 */
	public DepartureServer(int port, JSONObject data, long clockOffset) throws IOException {
		this.data = data;
		this.clockOffset = clockOffset;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		new DepartureServer(port, args.length > 1 ? new JSONObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)) : defaultData(), 0);
		System.out.println("Departure service stand-in on http://localhost:" + port);
	}

	public static JSONObject defaultData() throws IOException, JSONException {
		try (InputStream in = DepartureServer.class.getResourceAsStream("data.json")) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private Date now() {
		return new Date(System.currentTimeMillis() + clockOffset);
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body = null;
		String type = "application/json; charset=UTF-8";
		try {
			String path = ex.getRequestURI().getPath();
			// The part after the region segment, whatever prefix and region JSONParser builds
			String module = path.replaceFirst("^.*?(?=/modules/|/impress$)", "");
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			Object answer;
			if (ex.getRequestMethod().equals("POST")) {
				body = sync(ex.getRequestBody().readAllBytes());
				type = "application/octet-stream";
				answer = null;
			} else if (path.equals("/time.php")) {
				answer = String.valueOf(now().getTime() / 1000);
				type = "text/plain";
			} else if (module.equals("/modules/stations/packages/1")) {
				JSONArray stations = new JSONArray();
				JSONArray all = data.getJSONArray("stations");
				for (int i = 0; i < all.length(); i++) {
					JSONObject s = all.getJSONObject(i);
					stations.put(new JSONObject().put(ConstantValues.KEY_STATION_ID, s.getString("id")).put(ConstantValues.KEY_STATION_NAME, s.getString("name")));
				}
				answer = new JSONObject().put("stations", stations);
			} else if (module.equals("/modules/lines/all")) {
				JSONArray lines = new JSONArray();
				for (JSONObject l : lines()) {
					lines.put(new JSONObject().put("lineID", l.getString("id")).put("lineType", l.getString("type"))
							.put("iconName", l.getString("icon")).put("hexcolor", l.getString("color")));
				}
				answer = lines;
			} else if (module.equals("/modules/lines/allJourney")) {
				JSONArray journeys = new JSONArray();
				for (JSONObject l : lines()) {
					journeys.put(new JSONObject().put("lineId", l.getString("id")).put("lineIDs", l.getJSONArray("stops")));
				}
				answer = journeys;
			} else if (module.equals("/modules/stationmonitor/element")) {
				answer = stationMonitor(q.get(ConstantValues.KEY_STATION_ID).split("\\$")[0], q.get("transportFilter"), requestTime(q.get("time")));
			} else if (module.equals("/modules/lines")) {
				answer = journeyStations(q);
			} else if (module.equals("/modules/faq/")) {
				answer = infoItems("faq");
			} else if (module.equals("/modules/ticker/")) {
				answer = infoItems("ticker");
			} else if (module.equals("/modules/paymentinfo/")) {
				answer = infoItems("ticketTypes");
			} else if (module.equals("/modules/news/")) {
				answer = infoItems("news");
			} else if (module.equals("/impress")) {
				answer = new JSONObject().put("text", data.getString("impressum"));
			} else if (path.endsWith("/update")) {
				answer = updates(q.get("time"));
			} else {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			if (answer != null) {
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private List<JSONObject> lines() throws JSONException {
		List<JSONObject> result = new ArrayList<>();
		JSONArray lines = data.getJSONArray("lines");
		for (int i = 0; i < lines.length(); i++) {
			result.add(lines.getJSONObject(i));
		}
		return result;
	}

	private JSONObject station(String key, String value) throws JSONException {
		JSONArray all = data.getJSONArray("stations");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString(key).equalsIgnoreCase(value)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The widget sends "dd.MM.yyyy  HH:mm:ss", the sync client "dd.MM.yyyy  HH:mm"; none means now. */
	private Date requestTime(String text) {
		if (text != null && !text.equals("null") && !text.trim().isEmpty()) {
			String t = text.trim().replaceAll("\\s+", " ");
			try {
				return new SimpleDateFormat(t.length() > 16 ? "dd.MM.yyyy HH:mm:ss" : "dd.MM.yyyy HH:mm").parse(t);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return now();
	}

	private static int minutes(String hhmm) {
		int m = Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
		// Times before 03:00 belong to the end of the operating day.
		return m < DAY_START_MINUTES ? m + 24 * 60 : m;
	}

	/** Midnight of the day the operating day of the given moment started on. */
	private static Calendar operatingDay(Date time) {
		Calendar day = Calendar.getInstance();
		day.setTime(time);
		if (day.get(Calendar.HOUR_OF_DAY) * 60 + day.get(Calendar.MINUTE) < DAY_START_MINUTES) {
			day.add(Calendar.DATE, -1);
		}
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	/** One departure of a tour at a stop. */
	static class Departure {
		JSONObject line;
		int trip;
		int stopIndex;
		Date planned;
		int delay;
		int difference;

		String tourId() throws JSONException {
			return line.getString("id") + "-" + trip;
		}

		String kindOfTour() {
			return delay > 0 ? "454AUS" : line.optString("kind", "452");
		}
	}

	/**
	 * The next departures at a stop from the request time to the end of its operating day, soonest
	 * first. "alle", an empty or no filter mean every line.
	 */
	List<Departure> departures(String stationId, String lineFilter, Date request) throws JSONException {
		boolean all = lineFilter == null || lineFilter.equals("") || lineFilter.equals("alle");
		Calendar day = operatingDay(request);
		long dayStart = day.getTimeInMillis();
		long dayEnd = dayStart + (24 * 60 + DAY_START_MINUTES) * 60000L;
		long from = request.getTime() / 60000 * 60000;
		List<Departure> result = new ArrayList<>();
		for (JSONObject line : lines()) {
			List<String> stops = stopIds(line);
			int index = stops.indexOf(stationId);
			// The last stop of a line is where its tours end, not a departure.
			if (index < 0 || index == stops.size() - 1 || !(all || line.getString("id").equals(lineFilter))) {
				continue;
			}
			int trip = 0;
			for (int start = minutes(line.getString("first")); start <= minutes(line.getString("last")); start += line.getInt("interval"), trip++) {
				long planned = dayStart + (start + index * line.getInt("minutesBetweenStops")) * 60000L;
				int delay = line.optInt("delay", 0);
				long actual = planned + delay * 60000L;
				if (actual >= from && planned < dayEnd) {
					Departure d = new Departure();
					d.line = line;
					d.trip = trip;
					d.stopIndex = index;
					d.planned = new Date(planned);
					d.delay = delay;
					d.difference = (int) ((actual - from) / 60000);
					result.add(d);
				}
			}
		}
		result.sort((a, b) -> a.difference - b.difference);
		return result.subList(0, Math.min(MAX_DEPARTURES, result.size()));
	}

	private static List<String> stopIds(JSONObject line) throws JSONException {
		List<String> stops = new ArrayList<>();
		JSONArray a = line.getJSONArray("stops");
		for (int i = 0; i < a.length(); i++) {
			stops.add(a.getString(i));
		}
		return stops;
	}

	private String destination(JSONObject line) throws JSONException {
		List<String> stops = stopIds(line);
		return station("id", stops.get(stops.size() - 1)).getString("name");
	}

	/** "HH:mm" on the request's date, the full date after midnight; a delay follows as "+N". */
	private static String departureTime(Departure d, Date request) {
		SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
		boolean sameDay = day.format(d.planned).equals(day.format(request));
		String time = new SimpleDateFormat(sameDay ? "HH:mm" : "dd.MM.yyyy HH:mm").format(d.planned);
		return d.delay > 0 ? time + " +" + d.delay : time;
	}

	private String tickerText() throws JSONException {
		StringBuilder sb = new StringBuilder();
		JSONArray messages = data.getJSONArray("ticker");
		for (int i = 0; i < messages.length(); i++) {
			sb.append(i > 0 ? " *** " : "").append(messages.getJSONObject(i).getString("text"));
		}
		return sb.toString();
	}

	private JSONObject stationMonitor(String stationId, String lineFilter, Date request) throws JSONException {
		JSONArray list = new JSONArray();
		for (Departure d : departures(stationId, lineFilter, request)) {
			list.put(new JSONObject().put("time", departureTime(d, request)).put("direction", destination(d.line))
					.put("tourId", d.tourId()).put("kindOfTour", d.kindOfTour())
					.put("positionInTour", String.valueOf(d.stopIndex)).put("lineId", d.line.getString("id"))
					.put("lineLabel", d.line.getString("id")).put("differenceTime", String.valueOf(d.difference))
					.put("foreignLine", "false").put("newsAvailable", "false").put("transportation", d.line.getString("type")));
		}
		return new JSONObject().put("ticker", tickerText()).put("pastRequestText", "")
				.put("time", new SimpleDateFormat("HH:mm").format(request)).put("listOfDepartures", list)
				.put("updateTime", String.valueOf(data.getInt("updateTime")))
				.put("updateIterations", String.valueOf(data.getInt("updateIterations")));
	}

	/** The stops of a tour after the given stop index, with the times the tour reaches them. */
	private JSONObject journeyStations(Map<String, String> q) throws JSONException {
		JSONArray times = new JSONArray();
		JSONArray names = new JSONArray();
		for (JSONObject line : lines()) {
			if (!line.getString("id").equals(q.get("lineID"))) {
				continue;
			}
			String tourId = q.get("tourID");
			int trip = Integer.parseInt(tourId.substring(tourId.lastIndexOf('-') + 1));
			long start = operatingDay(requestTime(q.get("time"))).getTimeInMillis()
					+ (minutes(line.getString("first")) + trip * line.getInt("interval")) * 60000L;
			List<String> stops = stopIds(line);
			for (int i = Integer.parseInt(q.get("stopIndex")) + 1; i < stops.size(); i++) {
				times.put(new SimpleDateFormat("HH:mm").format(new Date(start + i * line.getInt("minutesBetweenStops") * 60000L)));
				names.put(station("id", stops.get(i)).getString("name"));
			}
		}
		return new JSONObject().put("timeList", times).put("lineIDs", names);
	}

	private JSONArray infoItems(String key) throws JSONException {
		JSONArray items = new JSONArray();
		JSONArray all = data.getJSONArray(key);
		for (int i = 0; i < all.length(); i++) {
			JSONObject m = all.getJSONObject(i);
			JSONObject item = new JSONObject().put("title", m.getString("title")).put("text", m.getString("text"))
					.put("elementID", m.getString("id"));
			if (m.has("validFrom")) {
				item.put("validFrom", m.getLong("validFrom")).put("dateAsString", m.getString("date"));
			}
			items.put(item);
		}
		return items;
	}

	/** The update list; asked with a time ("yyyy-dd-MM HH:mm"), only what changed after it. */
	private JSONArray updates(String time) throws JSONException, ParseException {
		Date since = time == null ? null : new SimpleDateFormat("yyyy-dd-MM HH:mm").parse(time);
		JSONArray result = new JSONArray();
		JSONArray all = data.getJSONArray("updates");
		for (int i = 0; i < all.length(); i++) {
			JSONObject u = all.getJSONObject(i);
			if (since == null || new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(u.getString("changed")).after(since)) {
				result.put(new JSONObject().put("updateElementID", String.valueOf(i + 1)).put("elementID", u.getString("id"))
						.put("element", u.getString("element")).put("description", u.getString("description"))
						.put("critical", u.getString("critical")).put("action", u.getString("action")));
			}
		}
		return result;
	}

	private String version() throws JSONException {
		JSONArray all = data.getJSONArray("updates");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("element").equals("version")) {
				return all.getJSONObject(i).getString("description").split(";")[0];
			}
		}
		return "";
	}

	/**
	 * Reads a DataModel sync request ("\0TAF", then application, model, versions, mobile id,
	 * resolution, encryption flag and the payload) and answers the model's InfoUnits: the request
	 * echoed first, then the model's data.
	 */
	private byte[] sync(byte[] body) throws Exception {
		ByteBuffer in = new ByteBuffer(Arrays.copyOfRange(body, 4, body.length));
		in.getString();
		String model = in.getString();
		in.getInt();
		in.getInt();
		in.getString();
		in.getString();
		boolean encrypted = in.getInt() != 0;
		List<InfoUnit> units = new ArrayList<>();
		int status = ISendSyncRequest.REQ_OK;
		if (encrypted) {
			status = ISendSyncRequest.REQ_SYNC_PROCESSING_ERROR;
		} else {
			byte[] request = new ByteBuffer(in.getBytesWithLength()).getBytesWithLength();
			InfoUnit echo = new InfoUnit();
			String category = null;
			try {
				if (request.length > 0) {
					echo.decode(request);
				}
			} catch (RuntimeException notAnInfoUnit) {
				// DataModelWithCategory sends its category name instead
				category = new ByteBuffer(request).getString();
				echo = new InfoUnit();
				echo.put("category", category);
			}
			units.add(echo);
			if (model.equals("live")) {
				units.add(live(echo));
			} else if (model.equals("updateStations")) {
				InfoUnit iu = new InfoUnit();
				JSONArray all = data.getJSONArray("stations");
				String[] names = new String[all.length()];
				for (int i = 0; i < names.length; i++) {
					names[i] = all.getJSONObject(i).getString("name");
				}
				iu.put("stations", names);
				units.add(iu);
			} else if (model.equals("ticker")) {
				JSONArray messages = data.getJSONArray("ticker");
				for (int i = 0; i < messages.length(); i++) {
					if (category != null && !category.equals(messages.getJSONObject(i).getString("title"))) {
						continue;
					}
					InfoUnit iu = new InfoUnit();
					iu.put("message_id", messages.getJSONObject(i).getString("id"));
					iu.put("message_headline", messages.getJSONObject(i).getString("title"));
					iu.put("message_fulltext", messages.getJSONObject(i).getString("text"));
					units.add(iu);
				}
			} else {
				units.clear();
				status = ISendSyncRequest.REQ_DATAMODEL_NOT_AVAILABLE;
			}
		}
		ByteBuffer out = new ByteBuffer();
		out.putInt(status).putInt(0).putInt(0).putInt(units.size());
		for (int i = 0; i < units.size(); i++) {
			out.putLong(i + 1).putBytesWithLength(units.get(i).encode());
		}
		out.putInt(units.size());
		for (int i = 0; i < units.size(); i++) {
			out.putLong(i + 1);
		}
		return out.toByteArray();
	}

	/** The departures for an InquiryData: one String[] per departure in TrafficLine's field order. */
	private InfoUnit live(InfoUnit request) throws JSONException {
		InquiryData inquiry = new InquiryData();
		inquiry.setFromInfoUnit(request);
		Date time = requestTime(inquiry.getFormattedDate());
		JSONObject station = station("name", inquiry.getStartStation());
		List<Departure> departures = station == null ? new ArrayList<>() : departures(station.getString("id"), inquiry.getLine(), time);
		InfoUnit iu = new InfoUnit();
		iu.put("results", departures.size());
		for (int i = 0; i < departures.size(); i++) {
			Departure d = departures.get(i);
			iu.put("trafficline" + i, new String[] { d.line.getString("id"), d.line.getString("id"), d.tourId(),
					destination(d.line), new SimpleDateFormat("HH:mm").format(time), new SimpleDateFormat("HH:mm").format(d.planned),
					String.valueOf(d.difference), d.kindOfTour(), "false", "false", "", String.valueOf(d.stopIndex) });
		}
		iu.put("ticker", tickerText());
		iu.put("dfiWidgetVersion", version());
		return iu;
	}
}
