/*
 * Fetches upcoming departures for the configured stop through a DataModel sync and turns them into
 * a rows-by-four String table for display. getData builds an InquiryData for the stop, an optional
 * line and an optional lead time, then synchronizes; on a status other than 50 it replaces the
 * table with a single message row. On success it compares the server's widget version with
 * Main.settings.version and may offer a download; otherwise it fills the table through
 * saveInStringArray and pushes the ticker text into the shared settings through TickerFactory.
 * getContent returns whatever table the last call left.
 */
package gui.data;

import de.miraren.client.process.LastModifiedDataProcess;
import de.miraren.common.InquiryData;
import de.miraren.common.TrafficLine;
import de.miraren.common.TrafficLines;
import de.quavotor.common.DataModel;
import de.quavotor.common.InfoUnit;
import de.quavotor.server.testing.SendSyncRequest;

import gui.anzeige.TickerFactory;
import gui.main.Main;

import java.awt.Desktop;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class Content implements IContent {

	/**
	 * Sized from Main.settings.anzahlVerbindungenServer until getData replaces it; the columns are
	 * line, direction, displayed time and raw departure time.
	 */
	private String[][]	content			= new String[Main.settings.anzahlVerbindungenServer][4];

	private String		ticker;

	@Override
	public String[][] getContent() {

		return content;
	}

	@Override
	public boolean getData() throws Exception {
		boolean result = false;

		String haltestelle = Main.settings.haltestelle;

		final String applicationName = "rnv";
		final String modelName = "live";
		final String serverURL = Main.settings.url;

		DataModel dm = new DataModel(applicationName, modelName, 0, 1, new SendSyncRequest(serverURL), null);
		// mobileID is static on DataModel, so setting it affects every DataModel.
		DataModel.mobileID = "DesktopWidget";

		InfoUnit iu = new InfoUnit(1L);

		InquiryData id = new InquiryData();
		id.setStartStation(haltestelle);

		// The line value "alle" means no line filter is sent.
		if (!Main.settings.linie.equals("alle")) {
			id.setLine(Main.settings.linie);
		}

		// A non-zero vorlaufzeit asks for departures that many minutes ahead; 10 at 14:05 sends
		// the date with 14:15, with two spaces between the date and the time.
		if(Main.settings.vorlaufzeit != 0){
			GregorianCalendar gc = new GregorianCalendar();
			gc.add(Calendar.MINUTE, Main.settings.vorlaufzeit);
			Date time = gc.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy  HH:mm");
			String formattedDate = sdf.format(time);

			id.setFormattedDate(formattedDate);
		}
		
		iu = id.getAsInfoUnit();
		LastModifiedDataProcess.getLastModifiedTimeStamps(iu);
		dm.synchronize(LastModifiedDataProcess.getLastModifiedTimeStamps(iu).encode());
		int lastSyncStatusCode = dm.getLastSyncStatusCode();
		// Any status other than 50 yields one message row and still returns true, so the caller
		// treats it as success.
		if(lastSyncStatusCode != 50){
			content = new String[1][4];
			content[0][0] = "";
			content[0][1] = "Server zur Zeit nicht erreichbar";
			content[0][2] = "";
			content[0][3] = "";
			return true;
		}
		Vector units = dm.getInfoUnits();
		// With one unit or fewer no answer is read; getData then returns false and the previous
		// table stays.
		if (units.size() > 1) {
			// Holen der neuen, nun gefüllten InfoUnit
			InfoUnit unit = (InfoUnit) units.get(1);


			// Nachschauen auf welcher Version die Anzeige läuft
			String version = (String) unit.get("dfiWidgetVersion");

			boolean updateAvailable = false;
			// A missing or different version opens a modal dialog; choosing Ok opens a web page in
			// the desktop browser and ends the JVM, while Cancel or closing the dialog falls
			// through to the normal display.
			if(version==null || !version.equals(Main.settings.version)){

				String text = "Es steht eine neue Version zur verfügung! Jetzt herunterladen?";
                Object[] options = {"Ok","Cancel"};
                JOptionPane pane = new JOptionPane(text, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION,
                                     null,options, options[0]);
                JDialog dialog = pane.createDialog(Main.settings.fenster, "Neue Version verfügbar!");
                dialog.setVisible(true);
                Object selectedValue = pane.getValue();
                if(String.valueOf(selectedValue).equals("Ok")){
                	//Version ist veraltet -> Neue Version aus dem Internet holen
                	updateAvailable = true;
                	URL url = new URL("http://www.google.de");
                	Desktop desktop = Desktop.getDesktop();
                	desktop.browse(url.toURI());
                	System.exit(0);
                }
                else
                	updateAvailable = false;

			}
			if(!updateAvailable){
				TrafficLines tl = new TrafficLines(unit);
				saveInStringArray(tl);

				getTicker(tl);

				// Writes the fetched ticker text into Main.settings.ticker.
				TickerFactory tf = new TickerFactory(ticker);
				tf.createTicker();
				return true;
			}


		}
		return result;
	}

	private void getTicker(TrafficLines tl) {
		ticker = tl.getComposedTickerMessages();

	}

	/**
	 * Methode zum Auslesen der Daten aus der Antwort des Servers in das Content-Array.
	 *
	 * @param 	tl		Abfahrten aus der Antwort des Servers
	 */
	private void saveInStringArray(TrafficLines tl) {
		if (tl != null) {


			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

			List<TrafficLine> lines = new LinkedList<TrafficLine>();

			// At most anzahlVerbindungen entries are taken from the iterator; entries whose time
			// does not begin with HH:mm are dropped but still count toward that limit.
			for (int j = 0; tl.hasNext() && j < Main.settings.anzahlVerbindungen; j++) {
				TrafficLine tfl = tl.getNext();
				try {
					Date departure = formatter.parse(tfl.getDepartureTime());
					if(departure != null)
						lines.add(tfl);
				} catch (ParseException e) {
				}

			}
			content = new String[lines.size()][4];
			int i = 0;
			for (TrafficLine tfl : lines) {
				content[i][0] = tfl.getLineNumber();
				content[i][1] = tfl.getDirection();
				content[i][2] = tfl.getDepartureTime();
				content[i][3] = tfl.getDepartureTime();

				// getTimeDifference must be an integer string; otherwise a NumberFormatException
				// propagates out of getData.
				int diff = Integer.parseInt(tfl.getTimeDifference());
				diff += Main.settings.vorlaufzeit;

				// Departures within zeitWechselnDerAnzeige minutes, lead time included, show a
				// countdown unless their tour kind is "452": diff 3 gives "in 3 min" and 0 gives
				// "sofort".
				if (diff <= Main.settings.zeitWechselnDerAnzeige && !tfl.getKindOfTour().equals("452")) {
					if (diff == 0)
						content[i][2] = "sofort";
					else
						content[i][2] = "in " + diff + " min";

				} else {
					String time = tfl.getDepartureTime();
					// Longer values are taken as date plus time, and the part after the first
					// space is kept; "12.05.2024 14:30" shows "14:30".
					if (time.length() > 5) {
						String[] strArr = time.split(" ");
						content[i][2] = strArr[1];
					} else {
						content[i][2] = time;
					}

				}
				i++;
			}


		}

	}




}
