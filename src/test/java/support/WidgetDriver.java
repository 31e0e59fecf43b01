package support;

import static support.TestSupport.*;

import gui.frame.WidgetDesktopFrame;
import gui.main.Main;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * Runs the widget in a JVM of its own and ends it as a user would: WidgetDriver ACTION, where
 * ACTION is "answer" (the first-run message), "close-button", "window-close" or the text of an
 * item of the right-click menu. Prints what it read; exits 3 when the program did not end.
 */
public class WidgetDriver {

	public static void main(String[] args) throws Exception {
		String action = args[0];
		if (!action.equals("answer")) {
			storeSettings("Hauptbahnhof", "alle", 5, 0, "100;120");
		}
		startMain();
		if (action.equals("answer")) {
			System.out.println(answer("Abfahrtsmonitor", "OK"));
		} else {
			waitFor("the widget", 30, () -> Main.settings != null && Main.settings.data != null && Main.settings.fenster.isShowing());
			WidgetDesktopFrame f = Main.settings.fenster;
			drag(f, 10, 10, 25, 22);
			if (action.equals("close-button")) {
				onEdt(() -> find(f.layerpane, JButton.class, b -> b.getX() == 313).doClick());
			} else if (action.equals("window-close")) {
				onEdt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
			} else {
				onEdt(() -> f.dispatchEvent(new MouseEvent(f, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, 30, 30, 1, true, MouseEvent.BUTTON3)));
				waitFor("the menu", () -> find(JMenuItem.class, m -> action.equals(m.getText())) != null);
				onEdt(() -> find(JMenuItem.class, m -> action.equals(m.getText())).doClick());
			}
		}
		Thread.sleep(10000);
		System.exit(3);
	}
}
