/*
 * Exercises the binary sync path. Content, Station and Ticker fetch through a departure server's
 * sync endpoint. DataModel synchronisation is tested with categories, failures, a chunked reply,
 * and saving and loading, and InfoUnit and ByteBuffer encodings are checked underneath.
 * Main.settings is set once with stop, line filter, row count and version. Tests that use another
 * server either restore the url or build their own SendSyncRequest.
 */
package gui;

import static org.junit.jupiter.api.Assertions.*;
import static support.TestSupport.*;

import com.sun.net.httpserver.HttpServer;

import de.quavotor.common.ByteBuffer;
import de.quavotor.common.DataModel;
import de.quavotor.common.DataModelServerPersistency;
import de.quavotor.common.DataModelWithCategory;
import de.quavotor.common.InfoUnit;
import de.quavotor.server.testing.SendSyncRequest;
import departureservice.DepartureServer;
import gui.data.Content;
import gui.data.Station;
import gui.data.Ticker;
import gui.main.Main;
import gui.settings.Settings;

import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;

import org.codehaus.jettison.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The binary sync client against the stand-in's sync endpoint, and the encoding it rests on. */
class SyncClientTest {

	static DepartureServer server;

	@BeforeAll
	static void start() throws Exception {
		server = startServer(DepartureServer.defaultData());
		Main.settings = new Settings(null, 0, 0);
		Main.settings.haltestelle = "Hauptbahnhof";
		Main.settings.linie = "alle";
		Main.settings.anzahlVerbindungen = 5;
		// This is the version the default data announces, so only the test with changed data sees
		// the update prompt.
		Main.settings.version = "1.1RC3";
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/**
	 * The five rows match anzahlVerbindungen 5. Each holds line, direction, shown time and a clock
	 * time, and the clock time is kept even where the third column counts down.
	 */
	static final String[][] ROWS = { { "5A", "Schlossgarten", "sofort", "14:05" }, { "1", "Universität", "in 5 min", "14:10" },
			{ "5", "Schlossgarten", "in 5 min", "14:08" }, { "10", "Waldfriedhof", "14:16", "14:16" }, { "1", "Universität", "in 15 min", "14:20" } };

	@Test
	void contentFetchesTheDepartures() throws Exception {
		Content content = new Content();
		assertTrue(content.getData());
		assertArrayEquals(ROWS, content.getContent());
		// getData also copies the server's ticker text into the settings.
		assertEquals("Linie 5: Umleitung zwischen Marktplatz und Hauptbahnhof", Main.settings.ticker);
	}

	@Test
	void contentAsksWhenTheServerHasAnotherVersion() throws Exception {
		JSONObject data = DepartureServer.defaultData();
		data.getJSONArray("updates").getJSONObject(0).put("description", "1.2;http://localhost/download/widget-1.2.zip");
		// The third argument is fixedTime minus the current time, an offset that brings the
		// current clock to fixedTime.
		DepartureServer newer = new DepartureServer(0, data, fixedTime() - System.currentTimeMillis());
		Main.settings.url = "http://localhost:" + newer.getPort();
		try {
			Content content = new Content();
			// getData waits on the update prompt, so it runs in its own thread while answer closes
			// the prompt with Cancel. The rows are still filled afterwards.
			Thread t = new Thread(() -> assertDoesNotThrow(content::getData));
			t.start();
			answer("Neue Version verfügbar!", "Cancel");
			t.join(10000);
			assertArrayEquals(ROWS, content.getContent());
		} finally {
			// The url is reset from the departure.server.url system property.
			Main.settings.url = System.getProperty("departure.server.url");
			newer.stop();
		}
	}

	@Test
	void stationAndTickerFetchTheirModels() throws Exception {
		// Station returns the names in alphabetical order, although the REST station list starts
		// with Hauptbahnhof.
		assertEquals(Arrays.asList("Betriebshof", "Hauptbahnhof", "Marktplatz", "Rathaus", "Schlossgarten", "Universität", "Waldfriedhof"),
				new Station().getStation());
		assertEquals(Arrays.asList("Linie 5: Umleitung zwischen Marktplatz und Hauptbahnhof"), new Ticker().getData());
	}

	@Test
	void dataModelWithCategorySendsItsCategory() {
		// The category narrows the ticker units: Bauarbeiten gives two and Sonstiges one.
		DataModel dm = new DataModelWithCategory("widget", "ticker", 0, 1, new SendSyncRequest(Main.settings.url), null, "Bauarbeiten");
		dm.synchronize();
		assertEquals(50, dm.getLastSyncStatusCode());
		assertEquals(2, dm.getInfoUnits().size());
		dm = new DataModelWithCategory("widget", "ticker", 0, 1, new SendSyncRequest(Main.settings.url), null, "Sonstiges");
		dm.synchronize();
		assertEquals(1, dm.getInfoUnits().size());
		// An unknown model name gives status 0x0E, and a port that refuses the connection gives
		// 10.
		dm = new DataModel("widget", "unknown", 0, 1, new SendSyncRequest(Main.settings.url), null);
		dm.synchronize();
		assertEquals(0x0E, dm.getLastSyncStatusCode());
		dm = new DataModel("widget", "ticker", 0, 1, new SendSyncRequest("http://localhost:1"), null);
		dm.synchronize();
		assertEquals(10, dm.getLastSyncStatusCode());
	}

	@Test
	void aFailedSyncKeepsNewAndModifiedUnitsForTheNextOne() {
		// The model uses a request to a refused port, so this sync fails.
		DataModel dm = new DataModel("widget", "ticker", 0, 1, new SendSyncRequest("http://localhost:1"), null);
		InfoUnit created = new InfoUnit();
		created.put("message_headline", "Neu");
		InfoUnit changed = new InfoUnit(9L);
		changed.put("message_headline", "Geändert");
		dm.getInfoUnits().add(created);
		dm.getInfoUnits().add(changed);
		dm.synchronize();
		assertEquals(10, dm.getLastSyncStatusCode());
		// After the failed sync both the unit without id and the changed unit with id 9 stay in
		// the list, and the changed one stays modified for the next sync.
		assertEquals(Arrays.asList(created, changed), dm.getInfoUnits());
		assertTrue(changed.getIsModified());

		// After a working sync the unit without id is gone from the list and the changed one is no
		// longer modified.
		dm.setSendSyncRequest(new SendSyncRequest(Main.settings.url));
		dm.synchronize();
		assertEquals(50, dm.getLastSyncStatusCode());
		assertFalse(dm.getInfoUnits().contains(created));
		assertFalse(changed.getIsModified());
	}

	@Test
	void aChunkedReplyIsReadWhole() throws Exception {
		// Answering with length 0 makes HttpServer send the body chunked, without a length.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			InfoUnit iu = new InfoUnit();
			iu.put("message_headline", "Bauarbeiten");
			// The reply is written field by field with the same ByteBuffer the client decodes
			// with: status 50 first, then ints and longs around one encoded unit with its length.
			ByteBuffer reply = new ByteBuffer().putInt(50).putInt(0).putInt(0).putInt(1).putLong(1).putBytesWithLength(iu.encode()).putInt(1).putLong(1);
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply.toByteArray());
			}
		});
		chunked.start();
		try {
			DataModel dm = new DataModel("widget", "ticker", 0, 1, new SendSyncRequest("http://localhost:" + chunked.getAddress().getPort()), null);
			dm.synchronize();
			// The unit is found only if the client reads the chunked body to its end.
			assertEquals(50, dm.getLastSyncStatusCode());
			assertEquals("Bauarbeiten", dm.getPropertyFromInfoUnitAtIndex("message_headline", 0));
		} finally {
			chunked.stop(0);
		}
	}

	@Test
	void dataModelIsSavedToAndLoadedFromAFileOrResource() throws Exception {
		DataModel dm = new DataModel("widget", "updateStations", 0, 1, new SendSyncRequest(Main.settings.url), new DataModelServerPersistency());
		dm.synchronize(new InfoUnit(1L).encode());
		// The file goes to the root of the test class path, so loadFromResource can find it as
		// /stations.bin.
		Path file = Paths.get(SyncClientTest.class.getResource("/").toURI()).resolve("stations.bin");
		dm.saveToFile(file.toString());
		// A path below a regular file cannot be written, and saveToFile reports that as
		// UncheckedIOException.
		assertThrows(UncheckedIOException.class, () -> dm.saveToFile(file.resolve("stations.bin").toString()));

		// One model loads through the class path and the other from the raw file bytes. Neither
		// has a request, and the second has no persistence either.
		DataModel fromResource = new DataModel("widget", "other", 0, 1, null, new DataModelServerPersistency());
		assertTrue(fromResource.loadFromResource("/stations.bin"));
		DataModel fromFile = new DataModel("widget", "other", 0, 1, null, null);
		assertTrue(fromFile.loadFromByteArray(Files.readAllBytes(file)));
		for (DataModel loaded : new DataModel[] { fromResource, fromFile }) {
			// A loaded model takes its name from the data, not from the name it was built with.
			assertEquals("updateStations", loaded.getModelName());
			assertEquals(2, loaded.getInfoUnits().size());
			assertArrayEquals((String[]) ((InfoUnit) dm.getInfoUnits().get(1)).get("stations"), (String[]) ((InfoUnit) loaded.getInfoUnits().get(1)).get("stations"));
		}
		// A missing resource gives false rather than an exception.
		assertFalse(new DataModel("widget", "x", 0, 1, null, new DataModelServerPersistency()).loadFromResource("/missing.bin"));
	}

	@Test
	void infoUnitKeepsEveryTypeThroughEncodeAndDecode() {
		// One value of each type the encoding keeps, with nested units, an empty string, an empty
		// inner array and a long beyond 32 bits.
		InfoUnit inner = new InfoUnit(7L);
		inner.put("name", "Marktplatz");
		InfoUnit iu = new InfoUnit(42L);
		iu.put("s", "Universität");
		iu.put("i", 5);
		iu.put("l", 1L << 40);
		iu.put("b", (byte) -3);
		iu.put("bytes", new byte[] { 1, 2, 3 });
		iu.put("d", new Date(1797597900000L));
		iu.put("c", 'ß');
		iu.put("iu", inner);
		iu.put("ius", new InfoUnit[] { inner, new InfoUnit() });
		iu.put("ints", new int[] { -1, 0, 1 });
		iu.put("strings", new String[] { "1", "", "N1" });
		iu.put("rows", new String[][] { { "5A", "Schlossgarten", "sofort" }, {}, { "10" } });

		InfoUnit back = new InfoUnit();
		back.decode(iu.encode());
		// Decoding into a fresh unit restores its id as well.
		assertEquals(42L, back.getId());
		assertEquals(Arrays.asList("Universität", 5, 1L << 40, (byte) -3, new Date(1797597900000L), 'ß'),
				Arrays.asList(back.get("s"), back.get("i"), back.get("l"), back.get("b"), back.get("d"), back.get("c")));
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) back.get("bytes"));
		assertEquals("Marktplatz", ((InfoUnit) back.get("iu")).get("name"));
		assertEquals(7L, ((InfoUnit[]) back.get("ius"))[0].getId());
		assertArrayEquals(new int[] { -1, 0, 1 }, (int[]) back.get("ints"));
		assertArrayEquals(new String[] { "1", "", "N1" }, (String[]) back.get("strings"));
		assertArrayEquals(new String[][] { { "5A", "Schlossgarten", "sofort" }, {}, { "10" } }, (String[][]) back.get("rows"));
	}

	@Test
	void byteBufferKeepsLengthsAndEncryptsWithAKey() {
		// Strings of lengths 0 to 16384, including the lengths just below and at 64 and 16384,
		// must read back with the same lengths.
		char[] chars = new char[16384];
		Arrays.fill(chars, 'x');
		String longest = new String(chars);
		ByteBuffer out = new ByteBuffer();
		for (int n : new int[] { 0, 63, 64, 16383, 16384 }) {
			out.putString(longest.substring(0, n));
		}
		// A null byte array reads back as an empty one. A string written with a charset reads back
		// through getBytesWithLength, so it is stored as bytes with a length.
		out.putInt(-2).putLong(Long.MIN_VALUE).putShort((short) 300).putBytesWithLength(null).putString("Universität", "UTF-8");
		ByteBuffer in = new ByteBuffer(out.toByteArray());
		for (int n : new int[] { 0, 63, 64, 16383, 16384 }) {
			assertEquals(n, in.getString().length());
		}
		assertEquals(-2, in.getInt());
		assertEquals(Long.MIN_VALUE, in.getLong());
		assertEquals(300, in.getShort());
		assertEquals(0, in.getBytesWithLength().length);
		assertEquals("Universität", new String(in.getBytesWithLength(), StandardCharsets.UTF_8));
		// Nothing is left after the last read.
		assertFalse(in.hasMoreBytes());

		byte[] key = "0123456789abcdefFEDCBA9876543210".getBytes();
		byte[] plain = "Abfahrten am Hauptbahnhof".getBytes();
		// With the same key, decode undoes encode, and the result is as long as the plain text but
		// differs from it.
		byte[] cipher = ByteBuffer.encode(key, plain);
		assertEquals(plain.length, cipher.length);
		assertFalse(Arrays.equals(plain, cipher));
		assertArrayEquals(plain, ByteBuffer.decode(key, cipher));
		// a word shorter than half the key is padded with zeros
		assertArrayEquals(new byte[] { 'a', 'b', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, ByteBuffer.decode(key, ByteBuffer.encode(key, "ab".getBytes())));
	}
}
