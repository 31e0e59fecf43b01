/*
 * Deletes the widget's preferences node and runs Main in this JVM, which makes it a first run. The
 * welcome message is answered with OK, and then the settings dialog must appear. Main runs on a
 * thread of its own because the welcome dialog blocks it.
 */
package gui;

import static org.junit.jupiter.api.Assertions.*;
import static support.TestSupport.*;

import departureservice.DepartureServer;
import gui.main.Main;

import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

/** The first run, with no stored settings. */
class WidgetFirstRunTest {

	@Test
	void welcomeMessageThenTheSettingsDialog() throws Exception {
		DepartureServer server = startServer(DepartureServer.defaultData());
		Preferences.userRoot().node("de.miraren.Desktop").removeNode();
		startMain();
		assertTrue(answer("Abfahrtsmonitor", "OK").startsWith("Herzlich Willkommen zu Abfahrtsmonitor!"));
		waitFor("the settings dialog", () -> Main.settings.einstellungenDesktop != null && Main.settings.einstellungenDesktop.isShowing());
		server.stop();
	}
}
