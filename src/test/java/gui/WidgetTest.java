/*
 * Drives a single widget that Main starts in this JVM with stored settings, against a local
 * DepartureServer whose clock startServer shifts to a fixed time, so the departure texts are
 * predictable. The tests run in the order of their numbers because later ones build on earlier
 * state: test 7 waits for the four departures of the stop chosen in test 5. Tests read and set
 * Main.settings directly. The helpers find row labels by pixel position in the frame's layered
 * pane, pick bottom buttons by x, and open the settings dialog through the preferences button.
 */
package gui;

import static org.junit.jupiter.api.Assertions.*;
import static support.TestSupport.*;

import departureservice.DepartureServer;
import gui.Desktop.EinstellungenDesktop;
import gui.frame.WidgetDesktopFrame;
import gui.main.Main;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.codehaus.jettison.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The widget as Main starts it with stored settings, against the stand-in server. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WidgetTest {

	/**
	 * Shared by all tests; start sets both once.
	 */
	static DepartureServer server;
	static WidgetDesktopFrame frame;

	@BeforeAll
	static void start() throws Exception {
		JSONObject data = DepartureServer.defaultData();
		// Per the pause test, this lets the server answer one refresh, after which the widget
		// pauses.
		data.put("updateIterations", 1);
		server = startServer(data);
		// Ten departures, no lead time and the position 100;120, which
		// restartReadsTheStoredSettings checks.
		storeSettings("Hauptbahnhof", "alle", 10, 0, "100;120");
		Preferences prefs = Preferences.userRoot().node("de.miraren.Desktop");
		prefs.putInt("transparency", 90);
		prefs.put("alwaysOnTop", "true");
		// Flushed so that Main, started next, reads the display options along with the settings.
		prefs.flush();
		Main.main(new String[0]);
		frame = Main.settings.fenster;
		// Polls until all ten rows are laid out and the stop name is shown, since Main fetches on
		// another thread.
		waitFor("the departures", () -> cells(16).size() == 10 && Main.settings.anzeigeHaltestelle.getText().equals("Hauptbahnhof"));
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** The texts of the row labels at this x, top to bottom. */
	static List<String> cells(int x) {
		List<String> texts = new ArrayList<>();
		// Rows sit 30 px apart, so y takes the twelve slots 155, 185, …, 485; columns are told
		// apart by x, e.g. 16 for the line and 260 for the time.
		for (int y = 155; y < 490; y += 30) {
			for (Component c : frame.layerpane.getComponentsInLayer(20)) {
				// the content thread rebuilds the rows while we read them
				if (c != null && c.getX() == x && c.getY() == y && c instanceof JLabel) {
					texts.add(((JLabel) c).getText());
				}
			}
		}
		return texts;
	}

	/**
	 * The bottom bar's buttons have a parent other than the layered pane, so title-bar buttons at
	 * the same x aren't matched; x 0 is preferences and 290 is refresh.
	 */
	static JButton bottomButton(int x) {
		return find(frame, JButton.class, b -> b.getX() == x && b.getParent() != frame.layerpane);
	}

	/**
	 * The click runs on the event thread, and the dialog shows asynchronously, so its visibility
	 * is polled.
	 */
	static JDialog openSettings() throws Exception {
		onEdt(() -> bottomButton(0).doClick());
		waitFor("the settings dialog", () -> Main.settings.einstellungenDesktop.isShowing());
		return Main.settings.einstellungenDesktop;
	}

	/**
	 * The stop box is editable and the line box isn't, which is how the two are told apart.
	 */
	static JComboBox<?> combo(JDialog d, boolean editable) {
		return find(d, JComboBox.class, c -> c.isEditable() == editable);
	}

	static List<Object> items(JComboBox<?> box) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < box.getItemCount(); i++) {
			items.add(box.getItemAt(i));
		}
		return items;
	}

	/**
	 * The predicate is always false, because add returns true, so find walks the whole dialog and
	 * collects every spinner in order; index 0 is the departure count and index 1 the walking
	 * time, as the refusals in the settings test show.
	 */
	static JTextField spinnerText(JDialog d, int index) {
		List<JSpinner> spinners = new ArrayList<>();
		find(d, JSpinner.class, s -> !spinners.add(s));
		return ((JSpinner.DefaultEditor) spinners.get(index).getEditor()).getTextField();
	}

	static String refused(JDialog d) throws Exception {
		// invokeLater rather than invokeAndWait, because Ok opens a modal error dialog that would
		// block the event-thread call until answered; answer clicks that dialog's OK from this
		// thread.
		SwingUtilities.invokeLater(() -> button(d, "Ok").doClick());
		return answer("Fehler", "OK");
	}

	@Test
	@Order(1)
	void startShowsTheDeparturesOfTheStoredStop() throws Exception {
		assertTrue(frame.isShowing());
		assertEquals("Hauptbahnhof", Main.settings.anzeigeHaltestelle.getText());
		// The rows expected from the server's default data at the fixed clock, as line,
		// destination, time text and vehicle type.
		String[][] rows = {
				{ "5A", "Schlossgarten", "sofort", "WEBU" }, { "1", "Universität", "in 5 min", "STRAB" },
				{ "5", "Schlossgarten", "in 5 min", "STRAB" }, { "10", "Waldfriedhof", "14:16", "BUS" },
				{ "1", "Universität", "in 15 min", "STRAB" }, { "5", "Schlossgarten", "in 20 min", "STRAB" },
				{ "1", "Universität", "in 25 min", "STRAB" }, { "10", "Waldfriedhof", "14:36", "BUS" },
				{ "1", "Universität", "14:40", "STRAB" }, { "5", "Schlossgarten", "14:38 +2", "STRAB" } };
		assertArrayEquals(rows, Main.settings.data);
		assertEquals(List.of("5A", "1", "5", "10", "1", "5", "1", "10", "1", "5"), cells(16));
		assertEquals(List.of("sofort", "in 5 min", "in 5 min", "14:16", "in 15 min", "in 20 min", "in 25 min", "14:36", "14:40", "14:38 +2"), cells(260));
		// the WEBU icon is wider and pushes the destination right
		assertEquals(List.of("Schlossgarten"), cells(100));
		// The first row's label at x 54 is 45 px wide, wide enough that this row's destination
		// starts at x 100 rather than the usual column.
		assertEquals(45, find(frame.layerpane, JLabel.class, l -> l.getX() == 54 && l.getY() == 158).getWidth());
		assertEquals("Linie 5: Umleitung zwischen Marktplatz und Hauptbahnhof", Main.settings.ticker);
		assertNotNull(find(frame.layerpane, JLabel.class, l -> l == Main.settings.anzeigeLauftext));
		// The countdown reads either "1min NNs" or "NNs", depending on how much of the 60-second
		// interval is left.
		waitFor("the countdown", () -> frame.labelRefresh.getText().matches(" Nächste Aktualisierung in: (1min \\d\\ds|\\d\\ds)"));
		assertEquals(60, Main.settings.anzeigeRefresh);
		// The normal icon means the preferences are unlocked, unlike the no-departures case in
		// test 8.
		assertSame(frame.getIconPrefButton(), bottomButton(0).getIcon());
	}

	@Test
	@Order(2)
	void restartReadsTheStoredSettings() {
		assertEquals("alle", Main.settings.linie);
		assertEquals(10, Main.settings.anzahlVerbindungen);
		assertEquals(0, Main.settings.vorlaufzeit);
		assertEquals(90, Main.settings.transparency);
		assertTrue(Main.settings.alwaysOnTop && frame.isAlwaysOnTop());
		assertEquals(new Point(100, 120), frame.getLocation());
	}

	@Test
	@Order(3)
	void dragMovesTheWindowUnlessThePositionIsHeld() throws Exception {
		Point start = frame.getLocation();
		// Pressed at 10;10 and dragged to 25;22, so the window moves by 15;12.
		drag(frame, 10, 10, 25, 22);
		assertEquals(new Point(start.x + 15, start.y + 12), frame.getLocation());
		assertEquals(frame.getLocation(), Main.settings.position);
		// With holdPosition set, a 30;30 drag must leave the location unchanged; the flag is
		// cleared again before the assertion, so later tests can still drag.
		Main.settings.holdPosition = true;
		drag(frame, 10, 10, 40, 40);
		Main.settings.holdPosition = false;
		assertEquals(new Point(start.x + 15, start.y + 12), frame.getLocation());
	}

	@Test
	@Order(4)
	void settingsDialogFiltersStopsAndRefusesWrongInput() throws Exception {
		JDialog d = openSettings();
		JComboBox<?> stop = combo(d, true);
		JComboBox<?> line = combo(d, false);
		JTextField editor = (JTextField) stop.getEditor().getEditorComponent();
		// The filter runs on key release, so setting the text alone wouldn't filter; "platz"
		// matches inside a name and leaves only Marktplatz.
		onEdt(() -> {
			editor.setText("platz");
			editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_Z, 'z'));
		});
		assertEquals(List.of("Marktplatz"), items(stop));
		onEdt(() -> {
			editor.setText("");
			// An empty text with a released backspace brings back the full list of seven stops;
			// closing the popup and selecting Hauptbahnhof refills the line list checked below.
			editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_BACK_SPACE, '\b'));
			stop.setPopupVisible(false);
			stop.setSelectedItem("Hauptbahnhof");
		});
		assertEquals(7, stop.getItemCount());
		assertEquals(List.of("alle", "1", "5", "5A", "10", "N1"), items(line));

		// Each refusal below leaves the dialog open and the settings unchanged, as checked after
		// the last one.
		onEdt(() -> stop.setSelectedItem(""));
		assertEquals("Bitte geben Sie eine Haltestelle an!", refused(d));
		onEdt(() -> {
			stop.setSelectedItem("Rathaus");
			((JComboBox<String>) line).addItem("5A");
			line.setSelectedItem("5A");
		});
		assertEquals("Bitte überprüfen Sie ihre Linienauswahl!", refused(d));
		onEdt(() -> {
			stop.setSelectedItem("Hauptbahnhof");
			// 11 is one above the allowed 2 to 10 departures; 31 below is one above the allowed 0
			// to 30 minutes.
			spinnerText(d, 0).setText("11");
		});
		assertEquals("Bitte wählen Sie zwischen 2 und 10 Abfahrten.", refused(d));
		onEdt(() -> {
			spinnerText(d, 0).setText("10");
			spinnerText(d, 1).setText("31");
		});
		assertEquals("Bitte wählen Sie eine Wegzeit zwischen 0 und 30 Minuten.", refused(d));
		assertTrue(d.isShowing());
		assertEquals("Hauptbahnhof", Main.settings.haltestelle);
		assertEquals("alle", Main.settings.linie);
		assertEquals(10, Main.settings.anzahlVerbindungen);
		assertEquals(0, Main.settings.vorlaufzeit);

		// Cancel closes the dialog without applying the spinner's last value.
		onEdt(() -> button(d, "Abbrechen").doClick());
		assertFalse(d.isShowing());
		assertEquals(10, Main.settings.anzahlVerbindungen);

		// a dialog built while no stations are cached fetches them
		onEdt(() -> {
			// Built on the event thread with no cached stations, the new dialog fetches the list
			// itself and gets eight entries.
			Main.settings.stations = null;
			assertEquals(8, combo(new EinstellungenDesktop(), true).getItemCount());
		});
	}

	@Test
	@Order(5)
	void okAppliesTheSettingsAndFetchesTheNewStop() throws Exception {
		JDialog d = openSettings();
		onEdt(() -> {
			combo(d, true).setSelectedItem("Marktplatz");
			combo(d, false).setSelectedItem("1");
			// The spinners are found by their current values: the count of 10 becomes 4 and the
			// lead time of 0 becomes 5.
			find(d, JSpinner.class, s -> s.getValue().equals(10)).setValue(4);
			find(d, JSpinner.class, s -> s.getValue().equals(0)).setValue(5);
			// All of this runs in one event-thread call, so the dialog has handled Ok before the
			// assertions below.
			button(d, "Ok").doClick();
		});
		assertFalse(d.isShowing());
		assertEquals("Marktplatz", Main.settings.haltestelle);
		assertEquals("1", Main.settings.linie);
		assertEquals(5, Main.settings.vorlaufzeit);
		waitFor("the new stop's departures", () -> cells(16).equals(List.of("1", "1", "1", "1")));
		waitFor("the new stop's name", () -> Main.settings.anzeigeHaltestelle.getText().equals("Marktplatz"));
		for (String[] row : Main.settings.data) {
			assertEquals("Universität", row[1]);
		}
	}

	@Test
	@Order(6)
	void refreshFetchesAtOnceAndWakesThePausedWidget() throws Exception {
		JButton refresh = bottomButton(290);
		// A click on refresh replaces the content thread, which is why the thread before and after
		// must differ.
		Thread before = Main.settings.getThreadContent();
		onEdt(refresh::doClick);
		assertNotSame(before, Main.settings.getThreadContent());
		// The button is disabled while the fetch runs.
		waitFor("the fetch", refresh::isEnabled);
		// the stand-in allows one refresh, so the widget pauses at the next one
		waitFor("the pause", 80, () -> Main.settings.systemIsPaused);
		waitFor("the last update", () -> frame.labelRefresh.getText().matches("Letzte Aktualisierung: \\d\\d:\\d\\d Uhr"));
		// Once paused, the content thread ends and the refresh icon starts changing; a click then
		// wakes the widget and restarts the countdown.
		waitFor("the fetching to stop", () -> !Main.settings.getThreadContent().isAlive());
		Icon icon = refresh.getIcon();
		waitFor("the refresh icon to blink", () -> refresh.getIcon() != icon);
		onEdt(refresh::doClick);
		assertFalse(Main.settings.systemIsPaused);
		waitFor("the countdown", () -> frame.labelRefresh.getText().startsWith(" Nächste Aktualisierung in: "));
	}

	@Test
	@Order(7)
	void requestsGoThroughTheProxyOfTheSettings() throws Exception {
		List<String> seen = new CopyOnWriteArrayList<>();
		// A proxy on a free local port records each request's path and Proxy-Authorization header,
		// then forwards it directly with NO_PROXY, so the record shows which requests went through
		// it.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", ex -> {
			seen.add(ex.getRequestURI().getPath() + " " + ex.getRequestHeaders().getFirst("Proxy-Authorization"));
			// A request sent to a proxy carries the absolute URI, so it can be opened as a URL as
			// it stands.
			HttpURLConnection con = (HttpURLConnection) new URL(ex.getRequestURI().toString()).openConnection(Proxy.NO_PROXY);
			try (InputStream in = con.getInputStream()) {
				byte[] body = in.readAllBytes();
				ex.sendResponseHeaders(con.getResponseCode(), body.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			}
		});
		proxy.start();
		try {
			// The Basic header expected from the user name and password typed into the proxy tab
			// below.
			String auth = "Basic " + Base64.getEncoder().encodeToString("anna:geheim".getBytes());
			JDialog d = openSettings();
			JTabbedPane tabs = find(d, JTabbedPane.class, t -> true);
			JPanel panel = (JPanel) tabs.getComponentAt(tabs.indexOfTab("Proxy"));
			List<JTextField> fields = new ArrayList<>();
			// Collects every text field of the tab in order (host, port, user, then the
			// JPasswordField), again with a predicate that never matches.
			find(panel, JTextField.class, f -> !fields.add(f));
			JComboBox<?> stop = combo(d, true);
			Component editor = stop.getEditor().getEditorComponent();
			// Listener counts of the stop box and its editor before the change, compared after it
			// to show that applying the proxy adds no listener.
			List<Integer> listeners = List.of(stop.getActionListeners().length, editor.getKeyListeners().length, editor.getFocusListeners().length);
			String port = String.valueOf(proxy.getAddress().getPort());
			onEdt(() -> {
				fields.get(0).setText("127.0.0.1");
				// only digits stay in the port, and a released backspace takes nothing more
				fields.get(1).setText(port + "x");
				for (KeyListener l : fields.get(1).getKeyListeners()) {
					l.keyReleased(new KeyEvent(fields.get(1), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_X, 'x'));
					l.keyReleased(new KeyEvent(fields.get(1), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_BACK_SPACE, '\b'));
				}
				fields.get(2).setText("anna");
				((JPasswordField) fields.get(3)).setText("geheim");
				// Applying the proxy refetches the station and line lists through it, which the
				// assertions below check.
				button(panel, "Übernehmen").doClick();
			});
			assertEquals(port, fields.get(1).getText());
			// the lists are fetched again through the proxy, not appended to, and no listener is added
			assertEquals(8, stop.getItemCount());
			assertEquals(List.of("alle", "1", "5", "N1"), items(combo(d, false)));
			assertEquals(listeners, List.of(stop.getActionListeners().length, editor.getKeyListeners().length, editor.getFocusListeners().length));
			assertTrue(seen.stream().anyMatch(r -> r.endsWith("/modules/stations/packages/1 " + auth)));
			onEdt(() -> button(d, "Ok").doClick());
			waitFor("a request through the proxy", () -> seen.stream().anyMatch(r -> r.endsWith("/modules/stationmonitor/element " + auth)));
			waitFor("the departures", () -> cells(16).size() == 4);
			JDialog again = openSettings();
			onEdt(() -> {
				// Clearing the host and confirming with Ok turns the proxy off.
				find(again, JTextField.class, f -> f.getText().equals("127.0.0.1")).setText("");
				button(again, "Ok").doClick();
			});
			// The pause lets earlier requests finish before seen is cleared, so only the refresh
			// below is measured.
			Thread.sleep(2000);
			seen.clear();
			JButton refresh = bottomButton(290);
			onEdt(refresh::doClick);
			waitFor("the fetch", refresh::isEnabled);
			// With the proxy off, the refresh must not reach it at all.
			assertEquals(List.of(), seen);
		} finally {
			// Stopped even when an assertion fails, so the port is freed.
			proxy.stop(0);
		}
	}

	@Test
	@Order(8)
	void aStopWithoutDeparturesSaysSoAndLocksThePreferences() throws Exception {
		JDialog d = openSettings();
		onEdt(() -> {
			// This stop has no more departures that day, which puts a notice in the ticker and
			// locks the preferences button.
			combo(d, true).setSelectedItem("Betriebshof");
			button(d, "Ok").doClick();
		});
		waitFor("the no-departures ticker", () -> Main.settings.ticker.contains("liegt am heutigen Betriebstag keine Abfahrt mehr vor."));
		waitFor("the preferences to lock", () -> bottomButton(0).getIcon() != frame.getIconPrefButton());
		onEdt(() -> bottomButton(0).doClick());
		assertFalse(Main.settings.einstellungenDesktop.isShowing());
	}

	@Test
	@Order(9)
	void minimizeIconifies() throws Exception {
		// The title-bar button at x 299 in the layered pane minimizes the window; the one at x 313
		// is the close button the exit tests use.
		onEdt(() -> find(frame.layerpane, JButton.class, b -> b.getX() == 299).doClick());
		waitFor("iconified", () -> frame.getState() == java.awt.Frame.ICONIFIED);
	}
}
