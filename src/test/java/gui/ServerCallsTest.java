/*
 * Runs the JSONParser REST calls against a departure server started with default data, and the
 * classes built on them: NewVersion's download prompt, StationREST with Linie feeding
 * HaltestellenFocusListener, and saving an image from a URL. It also checks that RESTConnection
 * gives up on a server that accepts a connection but never answers. Main.settings is replaced once
 * for all tests, and the test that points it at a second server restores the url afterwards.
 */
package gui;

import static org.junit.jupiter.api.Assertions.*;
import static support.TestSupport.*;

import departureservice.DepartureServer;
import gui.JSON.JSONParser;
import gui.JSON.RESTConnection;
import gui.JSON.objects.Departure;
import gui.JSON.objects.InfoItem;
import gui.JSON.objects.JourneyStation;
import gui.JSON.objects.Line;
import gui.JSON.objects.RNVJourney;
import gui.data.Linie;
import gui.data.NewVersion;
import gui.data.StationREST;
import gui.einstellungen.HaltestellenFocusListener;
import gui.main.Main;
import gui.settings.Settings;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.codehaus.jettison.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The REST calls of JSONParser and what the program builds on them, against the stand-in. */
class ServerCallsTest {

	static DepartureServer server;

	@BeforeAll
	static void start() throws Exception {
		server = startServer(DepartureServer.defaultData());
		// A null frame is passed, because no test here opens the widget window.
		Main.settings = new Settings(null, 0, 0);
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	@Test
	void jsonParserReturnsWhatTheDataHolds() {
		// Stations come back in the data's order, and index 6 carries id 1007.
		assertEquals("Hauptbahnhof", JSONParser.getStations().get(0).getStationName());
		assertEquals("1007", JSONParser.getStations().get(6).getStationId());
		// A line gives id, type, icon name and hex colour text.
		Line webu = JSONParser.getLines().get(2);
		assertEquals(Arrays.asList("5A", "WEBU", "webu", "#00975f"), Arrays.asList(webu.getID(), webu.getLineType(), webu.getIcon(), webu.getHexColor()));
		assertEquals(Arrays.asList("1003", "1001", "1006"), JSONParser.getLineJourneys().get(3).getStationIds());

		// Stop 1001 is asked for all lines ("alle") at 14:05. The answer holds ten departures, the
		// update time as text, the iteration count as int and the ticker text.
		RNVJourney journey = JSONParser.getRNVJourney("1001", "alle", "18.12.2026  14:05:00", null);
		assertEquals(10, journey.getDepartures().size());
		Departure first = journey.getDepartures().get(0);
		assertEquals(Arrays.asList("14:05", "Schlossgarten", "5A", "0", "454AUS", "WEBU"),
				Arrays.asList(first.getTime(), first.getDirection(), first.getLineLabel(), first.getDifferenceTime(), first.getKindOfTour(), first.getTransportation()));
		assertEquals("1", journey.getUpdateTime());
		assertEquals(30, journey.getUpdateIterations());
		assertEquals("Linie 5: Umleitung zwischen Marktplatz und Hauptbahnhof", journey.getTickerText());
		// A line filter of "10" leaves only departures of that line.
		for (Departure d : JSONParser.getRNVJourney("1001", "10", "18.12.2026  14:05:00", null).getDepartures()) {
			assertEquals("10", d.getLineId());
		}
		// after midnight the date comes with the time
		assertEquals("19.12.2026 00:10", JSONParser.getRNVJourney("1001", "1", "18.12.2026  23:55:00", null).getDepartures().get(1).getTime());

		// The tour's first listed stop is returned as time and name.
		JourneyStation next = JSONParser.getJourneyStations("1001", "10", "1", "452", "10-26", "18.12.2026  14:05:00").get(0);
		assertEquals("14:22 Waldfriedhof", next.getTime() + " " + next.getName());

		assertEquals("Wo kaufe ich Fahrkarten?", JSONParser.getFAQ().get(0).getTitle());
		assertEquals("t1", JSONParser.getLiveTicker().get(0).getElementId());
		List<String> tickets = new ArrayList<>();
		for (InfoItem i : JSONParser.getTicketTypes()) {
			tickets.add(i.getTitle());
		}
		assertEquals(Arrays.asList("Einzelfahrschein", "Tageskarte"), tickets);
		assertEquals("Ab 14. Dezember gilt der Winterfahrplan.", JSONParser.getNews().get(0).getText());
		assertTrue(JSONParser.getImpressum().startsWith("Verkehrsbetrieb Musterstadt"));

		// Type 1 gives the version and download address joined by a semicolon.
		assertEquals("1.1RC3;http://localhost/download/widget.zip", JSONParser.getVersions(1, null));
		Calendar since = Calendar.getInstance();
		since.set(2026, Calendar.DECEMBER, 10, 0, 0);
		// Type 3 gives the description of a change made after the given moment, and null once the
		// moment lies later than every change.
		assertEquals("Linienverläufe", JSONParser.getVersions(3, since.getTime()));
		since.set(2026, Calendar.DECEMBER, 15, 0, 0);
		assertNull(JSONParser.getVersions(3, since.getTime()));
	}

	@Test
	void saveImageFromUrlKeepsTheImageUnderItsName() throws Exception {
		URL image = Main.class.getResource("/gfx/bus_schein.png");
		// The image is written into the working directory under its file name, so finally removes
		// it again.
		Path saved = Paths.get("bus_schein.png");
		try {
			assertTrue(JSONParser.saveImageFromUrl(image.toString()));
			assertArrayEquals(Files.readAllBytes(Paths.get(image.toURI())), Files.readAllBytes(saved));
		} finally {
			Files.deleteIfExists(saved);
		}
	}

	@Test
	void aServerThatStallsEndsTheRequest() throws Exception {
		// A backlog-1 socket that never accepts lets the connection open but sends no reply. Only
		// a read timeout can end the request, and the 45-second bound fails the test if there is
		// none.
		try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			assertTimeoutPreemptively(Duration.ofSeconds(45), () -> assertNull(RESTConnection.getJSONArray("http://127.0.0.1:" + stalled.getLocalPort() + "/")));
		}
	}

	@Test
	void newVersionOffersTheDownloadOnlyForAnotherVersion() throws Exception {
		// With the default data the constructor opens no prompt, so the thread ends on its own.
		Thread same = new Thread(NewVersion::new);
		same.start();
		same.join(10000);
		assertFalse(same.isAlive());

		JSONObject data = DepartureServer.defaultData();
		// A copy of the data announces a newer version and is served by a second server on a free
		// port.
		data.getJSONArray("updates").getJSONObject(0).put("description", "1.2;http://localhost/download/widget-1.2.zip");
		DepartureServer newer = new DepartureServer(0, data, 0);
		String url = Main.settings.url;
		Main.settings.url = "http://localhost:" + newer.getPort();
		try {
			Thread offer = new Thread(NewVersion::new);
			offer.start();
			// The prompt offers Sofort and Später. Answering Später lets the constructor return,
			// which the join checks.
			JDialog dialog = dialog("Neue Version verfügbar!");
			assertArrayEquals(new Object[] { "Sofort", "Später" }, find(dialog, JOptionPane.class, p -> true).getOptions());
			answer("Neue Version verfügbar!", "Später");
			offer.join(10000);
			assertFalse(offer.isAlive());
		} finally {
			// Restoring the url keeps the other tests on the first server.
			Main.settings.url = url;
			newer.stop();
		}
	}

	@Test
	void haltestellenFocusListenerFillsTheLinesOfTheStop() throws Exception {
		// The listener works from the stations and line courses in the settings, so both are
		// loaded first.
		Main.settings.stations = new StationREST().getStation();
		Main.settings.linienVerlaeufe = new Linie();
		JComboBox<String> stop = new JComboBox<>(new String[] { "", "Rathaus" });
		JComboBox<String> line = new JComboBox<>();
		stop.setSelectedItem("Rathaus");
		// A null event is passed, and the line box fills from the selected stop, starting with
		// "alle".
		new HaltestellenFocusListener(stop, line).focusGained(null);
		assertEquals(3, line.getItemCount());
		assertEquals(Arrays.asList("alle", "1", "10"), Arrays.asList(line.getItemAt(0), line.getItemAt(1), line.getItemAt(2)));
	}
}
