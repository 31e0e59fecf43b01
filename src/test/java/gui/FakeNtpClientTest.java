/*
 * Runs FakeNtpClient.main against a departure server started with fixed data. It checks that the
 * printed text begins with the fixed time as Date.toString shows it, down to the minute.
 */
package gui;

import static org.junit.jupiter.api.Assertions.*;
import static support.TestSupport.*;

import departureservice.DepartureServer;
import gui.components.FakeNtpClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.junit.jupiter.api.Test;

class FakeNtpClientTest {

	@Test
	void mainFetchesAndShowsTheServerTime() throws Exception {
		DepartureServer server = startServer(DepartureServer.defaultData());
		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		// System.out is swapped for the run and restored in finally, even if main throws.
		System.setOut(new PrintStream(shown, true));
		try {
			FakeNtpClient.main(new String[0]);
		} finally {
			System.setOut(out);
			server.stop();
		}
		// "Fri Dec 18 14:05"
		assertTrue(shown.toString().startsWith(new Date(fixedTime()).toString().substring(0, 16)), shown.toString());
	}
}
