/*
 * Ends the widget in a separate JVM for each test, run through support.WidgetDriver, then checks
 * the exit status and what is left in the stored preferences. run passes each child the shared
 * server's URL and points its java.util.prefs.userRoot at the per-test temporary directory, which
 * stored reads back. The three ways of closing share assertStoredOnExit, and the first-run test
 * aims the child at an unreachable port instead.
 */
package gui;

import static org.junit.jupiter.api.Assertions.*;
import static support.TestSupport.*;

import departureservice.DepartureServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ways the widget ends, each in a JVM of its own (support.WidgetDriver). */
class WidgetExitTest {

	static DepartureServer server;

	/**
	 * A fresh directory for each test method, so one child's stored settings can't reach another
	 * test.
	 */
	@TempDir
	Path prefs;

	@BeforeAll
	static void start() throws Exception {
		server = startServer(DepartureServer.defaultData());
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/**
	 * Uses the java binary and class path of the running test JVM, so the child finds WidgetDriver
	 * and the program classes; stderr is merged into stdout so an assertion message shows both.
	 */
	Process run(String action, String url) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		return new ProcessBuilder(java, "-Dfile.encoding=UTF-8", "-Djava.util.prefs.userRoot=" + prefs, "-Ddeparture.server.url=" + url,
				"-cp", System.getProperty("java.class.path"), "support.WidgetDriver", action).redirectErrorStream(true).start();
	}

	/** The stored settings of the child's run, or nothing when there are none. */
	Optional<String> stored() throws Exception {
		try (Stream<Path> files = Files.walk(prefs)) {
			// Takes the first prefs.xml anywhere below the directory; an empty result means the
			// child wrote none or removed it.
			Optional<Path> file = files.filter(p -> p.getFileName().toString().equals("prefs.xml")).findFirst();
			return file.isPresent() ? Optional.of(Files.readString(file.get())) : Optional.empty();
		}
	}

	void assertStoredOnExit(String action) throws Exception {
		Process p = run(action, System.getProperty("departure.server.url"));
		// Zero means the program ended by itself: the driver exits with 3 if it is still running
		// ten seconds after its action.
		assertEquals(0, p.waitFor(), new String(p.getInputStream().readAllBytes()));
		// the driver dragged the window from 100;120 by 15;12 before it ended the program
		assertTrue(stored().get().contains("<entry key=\"position\" value=\"115;132\"/>"), stored().get());
	}

	@Test
	void firstRunWithoutServerTimeEndsWithStatusMinusOne() throws Exception {
		// The answer action stores no settings, so the child starts as a first run, and port 1 on
		// localhost is expected to refuse the connection.
		Process p = run("answer", "http://localhost:1");
		String output = new String(p.getInputStream().readAllBytes());
		// 255 is how an exit status of -1 is reported as an unsigned 8-bit value.
		assertEquals(255, p.waitFor(), output);
		assertTrue(output.contains("Aus technischen Gründen können derzeit keine Informationen angezeigt werden."), output);
	}

	@Test
	void closeButtonStoresAndEnds() throws Exception {
		assertStoredOnExit("close-button");
	}

	@Test
	void menuCloseStoresAndEnds() throws Exception {
		assertStoredOnExit("Schließen");
	}

	@Test
	void closingThroughTheWindowSystemStoresAndEnds() throws Exception {
		assertStoredOnExit("window-close");
	}

	@Test
	void uninstallRemovesTheSettingsAndEnds() throws Exception {
		Process p = run("Anwendung deinstallieren", System.getProperty("departure.server.url"));
		assertEquals(0, p.waitFor(), new String(p.getInputStream().readAllBytes()));
		assertFalse(stored().isPresent());
	}
}
