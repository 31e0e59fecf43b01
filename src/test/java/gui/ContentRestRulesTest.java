/*
 * Serves a JSON station-monitor answer from a local HttpServer whose departure list and update
 * time each test fills. It checks how ContentREST turns that answer into rows: countdown texts,
 * delays, lead time, row limit, the cut-off after midnight, the refresh interval and the empty
 * case. Main.settings.date is set before each test to 23:50 in the default zone, so departures are
 * judged against that and not against the real clock.
 */
package gui;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import gui.JSON.ConstantValues;
import gui.JSON.objects.DatabaseStation;
import gui.data.ContentREST;
import gui.frame.WidgetDesktopFrame;
import gui.main.Main;
import gui.settings.Settings;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules by which ContentREST turns the station monitor's answer into the widget's rows. */
class ContentRestRulesTest {

	/**
	 * These are shared between the server thread and the tests, and each test sets them before
	 * calling getData.
	 */
	static HttpServer server;
	static JSONArray departures;
	static String updateTime;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into the settings url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets the same answer, built anew for each request from the current departures
		// and updateTime.
		server.createContext("/", ex -> {
			byte[] body;
			try {
				body = new JSONObject().put("ticker", "").put("pastRequestText", "").put("time", "23:50").put("listOfDepartures", departures)
						.put("updateTime", updateTime).put("updateIterations", "5").toString().getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				// Jettison's put throws JSONException, which a handler may not throw.
				throw new RuntimeException(e);
			}
			// Sending the exact length means the body is not sent chunked.
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		Main.settings = new Settings(new WidgetDesktopFrame(), 0, 0);
		Main.settings.url = "http://localhost:" + server.getAddress().getPort();
		// The stop is built from the same id and name keys that the server's station package uses.
		Main.settings.haltestelleObj = new DatabaseStation(new JSONObject().put(ConstantValues.KEY_STATION_ID, "1").put(ConstantValues.KEY_STATION_NAME, "Hauptbahnhof"));
		Main.settings.zeitWechselnDerAnzeige = 30;
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	@BeforeEach
	void reset() {
		// These calls set the fixed 23:50 that every departure below is timed against.
		Calendar now = Calendar.getInstance();
		now.set(2026, Calendar.DECEMBER, 18, 23, 50, 0);
		Main.settings.date = now.getTime();
		Main.settings.anzahlVerbindungen = 10;
		Main.settings.vorlaufzeit = 0;
		Main.settings.ticker = "";
		departures = new JSONArray();
		updateTime = "2";
	}

	/**
	 * All departures share direction, tour and line. Only the shown time, the kind of tour and
	 * differenceTime, in minutes, vary.
	 */
	static void departure(String time, String kind, int difference) throws Exception {
		departures.put(new JSONObject().put("time", time).put("direction", "Universität").put("tourId", "1-1").put("kindOfTour", kind)
				.put("positionInTour", "0").put("lineId", "1").put("lineLabel", "1").put("differenceTime", String.valueOf(difference))
				.put("foreignLine", "false").put("newsAvailable", "false").put("transportation", "STRAB"));
	}

	/**
	 * Column 2 of each row is the time text that the rules act on.
	 */
	static String[] times(ContentREST content) {
		String[][] rows = content.getContent();
		String[] times = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			times[i] = rows[i][2];
		}
		return times;
	}

	@Test
	void realTimeTripsCountDownAndOnlyTheirDelayIsShown() throws Exception {
		// With kind 454AUS, differenceTime 0 gives "sofort", and 7 and 30 give "in N min", even
		// past midnight.
		departure("23:50", "454AUS", 0);
		departure("23:55 +2", "454AUS", 7);
		departure("19.12.2026 00:20", "454AUS", 30);
		departure("19.12.2026 00:21 +3", "454AUS", 34);
		departure("23:52", "452", 2);
		departure("23:54 +1", "454REFAUS", 5);
		departure("19.12.2026 03:10", "454AUS", 200);
		ContentREST content = new ContentREST();
		assertTrue(content.getData());
		// At 34 minutes the time is shown, without date but with its +3. Kind 452 shows its time,
		// and 454REFAUS drops its +1. The departure 200 minutes ahead, after 03:00 the next day,
		// is left out.
		assertArrayEquals(new String[] { "sofort", "in 7 min", "in 30 min", "00:21 +3", "23:52", "23:54" }, times(content));
		// updateTime "2" becomes 120 seconds, and updateIterations "5" is copied as 5.
		assertEquals(120, Main.settings.anzeigeRefresh);
		assertEquals(5, Main.settings.updateMaxIterations);
	}

	@Test
	void leadTimeCountsAndTheRowsStopAtTheChosenNumber() throws Exception {
		// A lead time of 10 turns differenceTime 0 into "in 10 min" and pushes 21 past the
		// countdown, so its clock time shows. anzahlVerbindungen 2 drops the third departure.
		Main.settings.vorlaufzeit = 10;
		Main.settings.anzahlVerbindungen = 2;
		departure("23:50", "454AUS", 0);
		departure("23:55", "454AUS", 21);
		departure("23:58", "454AUS", 22);
		ContentREST content = new ContentREST();
		content.getData();
		assertArrayEquals(new String[] { "in 10 min", "23:55" }, times(content));
	}

	@Test
	void aFirstDepartureOverAnHourAwayDelaysTheRefresh() throws Exception {
		// A first departure 90 minutes away sets 1800 seconds instead of the updateTime value.
		departure("19.12.2026 01:20", "454AUS", 90);
		new ContentREST().getData();
		assertEquals(1800, Main.settings.anzeigeRefresh);
	}

	@Test
	void anUnreadableUpdateTimeRefreshesAfterAMinute() throws Exception {
		// An updateTime that is not a number falls back to 60 seconds.
		updateTime = "bald";
		departure("23:50", "454AUS", 0);
		new ContentREST().getData();
		assertEquals(60, Main.settings.anzeigeRefresh);
	}

	@Test
	void afterMidnightTheDatedDeparturesUntilThreeStay() throws Exception {
		// At 01:30 the dated departure at 02:10 stays and the one at 03:10 is dropped.
		Calendar now = Calendar.getInstance();
		now.set(2026, Calendar.DECEMBER, 19, 1, 30, 0);
		Main.settings.date = now.getTime();
		departure("19.12.2026 02:10", "454AUS", 40);
		departure("19.12.2026 03:10", "454AUS", 100);
		ContentREST content = new ContentREST();
		content.getData();
		assertArrayEquals(new String[] { "02:10" }, times(content));
	}

	@Test
	void noDeparturesSetTheTicker() throws Exception {
		// An empty list makes getData return false and leave no rows, sets noDataForStation and
		// puts this notice into the ticker.
		ContentREST content = new ContentREST();
		assertFalse(content.getData());
		assertEquals(0, content.getContent().length);
		assertTrue(Main.settings.noDataForStation);
		assertEquals(" Für diese Haltestellen- / Linienkombination liegt am heutigen Betriebstag keine Abfahrt mehr vor. ", Main.settings.ticker);
	}
}
