/*
 * Builds the desktop board window through FensterFactory after filling the shared Main.settings
 * with fonts, colours, images and a stop name. It then checks the header, body and footer panels
 * in the window's BorderLayout. Next it paints a two-row table through AnzeigeAdapter, first
 * without and then with a ticker text, and checks the ticker thread and the resize thread
 * hand-off. Settings are static global state, so every value the window reads is set before
 * createFenster.
 */
package gui;

import static org.junit.jupiter.api.Assertions.*;
import static support.TestSupport.*;

import gui.Desktop.FensterDesktop;
import gui.anzeige.AnzeigeAdapter;
import gui.frame.WidgetDesktopFrame;
import gui.main.Fenster;
import gui.main.FensterFactory;
import gui.main.Main;
import gui.settings.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** The earlier board frame and the departure table it shows. */
class BoardFrameTest {

	@Test
	void factoryBuildsTheFrameAndTheAdapterDrawsTheTable() throws Exception {
		// The window stores its body panel and two labels back into these settings, which the
		// asserts below compare by identity.
		Main.settings = new Settings(new WidgetDesktopFrame(), 400, 400);
		Main.settings.product = "Desktop";
		Main.settings.haltestelle = "Marktplatz";
		Main.settings.fontFamilyHeader = "SansSerif";
		Main.settings.fontFamilyColumnHeader = "SansSerif";
		Main.settings.fontFamilyBody = "Monospaced";
		Main.settings.colorBackgroundHeader = new Color(223, 131, 0);
		Main.settings.colorForegroundHeader = new Color(0, 42, 78);
		Main.settings.colorAnzeigeSchrift = Color.yellow;
		Main.settings.imageHeader = Toolkit.getDefaultToolkit().getImage(Main.class.getResource("/iconSchildSmall.png"));
		Main.settings.imageFooter = Toolkit.getDefaultToolkit().getImage(Main.class.getResource("/iconFooterSmall.png"));
		Main.settings.imageRefreshButton = Toolkit.getDefaultToolkit().getImage(Main.class.getResource("/gfxunused/RNV_Widget_Uhr.png"));

		Fenster fenster = new FensterFactory().createFenster("Desktop");
		assertTrue(fenster instanceof FensterDesktop);
		BorderLayout layout = (BorderLayout) fenster.getContentPane().getLayout();
		JPanel header = (JPanel) layout.getLayoutComponent(BorderLayout.NORTH);
		JPanel body = (JPanel) layout.getLayoutComponent(BorderLayout.CENTER);
		JPanel footer = (JPanel) layout.getLayoutComponent(BorderLayout.SOUTH);
		// assertSame shows that the adapter, which draws through the settings, draws into the body
		// this window shows.
		assertSame(Main.settings.anzeigeContainer, body);
		assertEquals(Color.black, body.getBackground());
		// The stop label carries a leading space.
		assertSame(Main.settings.anzeigeHaltestelle, find(header, JLabel.class, l -> " Marktplatz".equals(l.getText())));
		// The clock label changes on its own, so the test polls until an HH:MM:SS text with a
		// trailing space appears.
		waitFor("the clock", () -> find(header, JLabel.class, l -> l.getText() != null && l.getText().matches("\\d\\d:\\d\\d:\\d\\d ")) != null);
		assertEquals("Jetzt aktualisieren", find(footer, JButton.class, b -> true).getToolTipText());
		assertSame(Main.settings.anzeigeUpdateTimer, find(footer, JLabel.class, l -> " Nächste Aktualisierung: ".equals(l.getText())));

		// pack lays the window out before the adapter paints into the body.
		fenster.pack();
		String[][] rows = { { "1", "Universität", "in 5 min", "" }, { "10", "Waldfriedhof", "14:16", "" } };
		// Components are changed on the event dispatch thread.
		onEdt(() -> new AnzeigeAdapter().paint(rows));
		assertNotNull(find(body, JLabel.class, l -> "Abfahrtszeit".equals(l.getText())));
		// Line labels get a leading space, so "10" shows as " 10".
		assertNotNull(find(body, JLabel.class, l -> " 10".equals(l.getText())));
		assertNotNull(find(body, JLabel.class, l -> "Waldfriedhof".equals(l.getText())));
		// With an empty ticker the body's south area stays empty.
		assertNull(((BorderLayout) body.getLayout()).getLayoutComponent(BorderLayout.SOUTH));

		// A non-empty ticker makes the next paint add a component in the south area and start the
		// ticker thread.
		Main.settings.ticker = "Linie 5: Umleitung";
		onEdt(() -> new AnzeigeAdapter().paint(rows));
		assertNotNull(((BorderLayout) body.getLayout()).getLayoutComponent(BorderLayout.SOUTH));
		assertNotNull(find(body, JLabel.class, l -> "in 5 min".equals(l.getText())));
		// The ticker thread must be running after the paint.
		assertTrue(Main.settings.getThreadLauftext().isAlive());
		// a wider table gives the ticker a longer line than its text
		Main.settings.getThreadLauftext().setLaengeAnzeige(400);
		// Half a second after the longer line is set the thread still runs, so the new length does
		// not end it.
		Thread.sleep(500);
		assertTrue(Main.settings.getThreadLauftext().isAlive());

		// An empty thread body ends at once, but only once it has been started.
		Thread resize = new Thread(() -> { });
		Main.settings.setThreadResize(resize);
		resize.join(5000);
		// A thread that was never started stays NEW, so TERMINATED shows that setThreadResize
		// started it.
		assertEquals(Thread.State.TERMINATED, resize.getState());
	}
}
