package support;

import departureservice.DepartureServer;
import gui.main.Main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.codehaus.jettison.json.JSONObject;

/** Starts the stand-in server, stores widget settings and finds and works the program's windows. */
public class TestSupport {

	/** The stand-in's clock in the tests: Friday, 18 December 2026, 14:05. */
	public static long fixedTime() {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.DECEMBER, 18, 14, 5, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Starts the stand-in on a free port and points the program's settings at it. */
	public static DepartureServer startServer(JSONObject data) throws Exception {
		DepartureServer server = new DepartureServer(0, data, fixedTime() - System.currentTimeMillis());
		System.setProperty("departure.server.url", "http://localhost:" + server.getPort());
		return server;
	}

	public static void storeSettings(String stop, String line, int count, int lead, String position) throws Exception {
		Preferences prefs = Preferences.userRoot().node("de.miraren.Desktop");
		prefs.clear();
		prefs.put("Haltestelle", stop);
		prefs.put("Linie", line);
		prefs.putInt("Anzahl_Haltestelle", count);
		prefs.putInt("Vorlaufzeit", lead);
		prefs.put("position", position);
		prefs.flush();
	}

	/** Starts the widget on a thread of its own, since its first-run messages block. */
	public static void startMain() {
		new Thread(() -> {
			try {
				Main.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	/** Drags the widget with the left button from one point of its window to another. */
	public static void drag(JFrame frame, int x1, int y1, int x2, int y2) throws Exception {
		onEdt(() -> {
			frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
			frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, x2, y2, 1, false, MouseEvent.BUTTON1));
			frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
		});
	}

	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		waitFor(what, 20, condition);
	}

	public static void waitFor(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(100);
		}
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The first component of the type below root (or in any showing window) that passes the test. */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static <T extends Component> T find(Class<T> type, Predicate<T> test) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				T found = type.isInstance(w) && test.test(type.cast(w)) ? type.cast(w) : find(w, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	public static JDialog dialog(String title) throws InterruptedException {
		waitFor("dialog " + title, () -> find(JDialog.class, d -> title.equals(d.getTitle())) != null);
		return find(JDialog.class, d -> title.equals(d.getTitle()));
	}

	/** Waits for the option dialog with this title, presses the button and returns its message. */
	public static String answer(String title, String button) throws Exception {
		JDialog d = dialog(title);
		String message = String.valueOf(find(d, JOptionPane.class, p -> true).getMessage());
		onEdt(() -> button(d, button).doClick());
		waitFor("dialog closed", () -> !d.isShowing());
		return message;
	}
}
