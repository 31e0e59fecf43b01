/*
 * Starts Main in this JVM with stored settings but with the server URL set to an unreachable port,
 * then waits for the connection error in the ticker. The preferences button, at x 0 in the bottom
 * bar, then shows an icon other than the normal one, and clicking it leaves the settings dialog
 * closed.
 */
package gui;

import static org.junit.jupiter.api.Assertions.*;
import static support.TestSupport.*;

import gui.frame.WidgetDesktopFrame;
import gui.main.Main;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/** Stored settings, but the server can't be reached. */
class WidgetOfflineTest {

	@Test
	void tickerSaysSoAndThePreferencesAreUnavailable() throws Exception {
		System.setProperty("departure.server.url", "http://localhost:1");
		storeSettings("Hauptbahnhof", "alle", 5, 0, "100;120");
		Main.main(new String[0]);
		WidgetDesktopFrame frame = Main.settings.fenster;
		waitFor("the error ticker", () -> Main.settings.wasError && frame.isShowing()
				&& Main.settings.ticker.equals("Es konnte leider keine Verbindung zum Server aufgebaut werden."));
		// Bottom-bar buttons live outside the layered pane, which holds the title-bar buttons.
		JButton preferences = find(frame, JButton.class, b -> b.getX() == 0 && b.getParent() != frame.layerpane);
		assertNotSame(frame.getIconPrefButton(), preferences.getIcon());
		onEdt(preferences::doClick);
		assertFalse(Main.settings.einstellungenDesktop.isShowing());
	}
}
