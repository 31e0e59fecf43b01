/*
 * Runs a background loop that repeatedly pulls departure data through a ContentREST instance,
 * publishes it to the shared Main.settings and asks the window to redraw. Each pass also picks the
 * error ticker text and the refresh interval, and decides whether the system pauses after a
 * configured number of passes. Between passes the thread sleeps for the refresh interval. It stops
 * once interrupted, including when it interrupts itself on pausing. An exception in a pass causes
 * a ten-second wait, after which the station list, line data and desktop settings are rebuilt.
 */
package gui.data;

import gui.Desktop.EinstellungenDesktop;
import gui.anzeige.UpdateTimerAnzeige;
import gui.main.Main;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class ContentThread extends Thread {
	
	/**
	 * Supplies both the success flag and the departure rows; it is created once and reused on
	 * every pass.
	 */
	private final ContentREST content;
	
	public ContentThread() {
		this.content = new ContentREST();
	}
	
	/**
	 * @param inhalt Abfahrtsdaten
	 * @return
	 *         Anzahl der Minuten, bis die erste Abfahrt stattfindet.
	 */
	private int getTimeDifferenceInMinute(String[][] inhalt) {
		
		// Only the third column of the first row is read; a null or empty value gives 0.
		String zeit = inhalt[0][2];
		int minuteDifference = 0;
		
		if (zeit != null && ! zeit.equals("")) {		
			// Values shorter than six characters are taken as HH:mm on today's calendar date,
			// keeping the seconds and milliseconds of the current clock; longer values carry a
			// full date.
			if (zeit.length() < 6) {
				GregorianCalendar zeitFahrt = new GregorianCalendar();
				String[] datum = zeit.split(":");
				int stunde = Integer.parseInt(datum[0]);
				int minute = Integer.parseInt(datum[1]);
				
				zeitFahrt.set(GregorianCalendar.HOUR_OF_DAY, stunde);
				zeitFahrt.set(GregorianCalendar.MINUTE, minute);
				Date d1 = zeitFahrt.getTime();
				Date d2 = Main.settings.date;
				// Milliseconds are divided down and truncated toward zero. With Main.settings.date
				// at 14:20, a departure at 14:35 gives about 15, and a departure already past
				// gives a negative number.
				minuteDifference = (int) ( (d1.getTime() - d2.getTime() ) / 1000 / 60 );
			} else {
				Date datum = Main.settings.date;
			    // The pattern expects the literal characters %20 between the date and the time.
			    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy%20HH:mm");
			     
				try {
					datum = sdf.parse(zeit);
				} catch (ParseException e) { ; }
				Date d1 = datum;
				Date d2 = Main.settings.date;
				minuteDifference = (int) ( (d1.getTime() - d2.getTime() ) / 1000 / 60 );
			}

		}	
		return minuteDifference;
	}
	
	public void run() {
			
		SimpleDateFormat stundeMinute;
		
		// Each pass fetches, publishes and then sleeps; the loop ends once the interrupt flag is
		// set.
		while ( ! isInterrupted() ) {
			
			try {
				
				if (content.getData() == false) {
					Main.settings.wasError = true;
					String fehlermeldung = "";
					
					// Later checks overwrite the message. Error code 500 without noDataForStation
					// keeps the generic text, any other code switches to the connection text, and
					// another code together with noDataForStation gives the no-departure text.
					if (Main.settings != null & ! Main.settings.noDataForStation) {
						fehlermeldung = "Aus technischen Gründen können zurzeit leider ";
						fehlermeldung += "keine Informationen angezeigt werden.\n Bitte versuchen ";
						fehlermeldung += "Sie es später noch einmal. ";
					}
					
					if (Main.settings.errorCode != 500) {
						fehlermeldung = "Es konnte leider keine Verbindung zum Server aufgebaut werden.";
					}

					if (Main.settings.noDataForStation && Main.settings.errorCode != 500) {
						fehlermeldung = " Für diese Haltestellen- / Linienkombination liegt am heutigen Betriebstag keine Abfahrt mehr vor. ";
					}
					
					Main.settings.ticker = fehlermeldung;
					// After a failed fetch, the next pass comes after 60 seconds.
					Main.settings.anzeigeRefresh = 60;
					Main.settings.fenster.setPrefAvailiable(false);
				} else {
					Main.settings.wasError = false;
				}
					
				String[][] inhalt = content.getContent();
			
				Main.settings.updateIterations++;
				// An updateMaxIterations of 0 means no limit. With a limit of 3, the fourth pass
				// raises the count to 4 and marks the system paused.
				if (Main.settings.updateMaxIterations != 0 && Main.settings.updateIterations > Main.settings.updateMaxIterations) Main.settings.systemIsPaused = true;
					
				int fahrten = Main.settings.anzahlVerbindungen;
				
				if (inhalt.length != fahrten && inhalt.length > 0) Main.settings.anzahlVerbindungen = inhalt.length;
				Main.settings.anzahlVerbindungen = fahrten;
				
				int minutesDiff = 0;
				
				if (inhalt.length > 0 & ! Main.settings.wasError) {
					
					minutesDiff = getTimeDifferenceInMinute(inhalt);
					
					if (minutesDiff > Main.settings.zeitWechselnDerAnzeige) {
						int sockel = ( minutesDiff - Main.settings.zeitWechselnDerAnzeige )* 60;
					}				
				} else {
					if (Main.settings.noDataForStation) {
						// When the stop has no departures, polling slows to every 1800 seconds.
						Main.settings.anzeigeRefresh = 1800;
					}
				}
				
				Main.settings.data = content.getContent();
				Main.settings.fenster.refreshData();
				
				// The countdown display is restarted with the current refresh interval only while
				// the system is not paused.
				if (Main.settings.anzeigeUpdateTimer != null & ! Main.settings.systemIsPaused ) {
					Thread threadTimer = new UpdateTimerAnzeige(Main.settings.anzeigeUpdateTimer, Main.settings.anzeigeRefresh);
					threadTimer.setName("Update");
					Main.settings.setThreadUpdate(threadTimer);
				}
			
				try {
					// The wait is anzeigeRefresh seconds plus 750 ms, so 60 gives 60750 ms. When
					// paused, the last update time is shown instead and the thread interrupts
					// itself, so the loop stops.
					if (Main.settings.systemIsPaused == false) sleep(1000 * Main.settings.anzeigeRefresh + 750);
					else {
						stundeMinute = new SimpleDateFormat("HH:mm");
						Date d = Main.settings.date;
						Main.settings.anzeigeUpdateTimer.setText("Letzte Aktualisierung: " + stundeMinute.format(d) + " Uhr");
						interrupt();
					}
				} catch (InterruptedException ex) {
					// Restoring the interrupt flag makes the while condition end the loop.
					interrupt();
				}
			} catch (Exception e) {
				 if (Main.settings != null) {
					Main.settings.showError = false;

					String meldung = "***Leider ist ein Fehler aufgetreten. Bitte versuchen Sie es später erneut.***";
			
					e.printStackTrace();
					
					meldung += e.getMessage();
					String titel = "Fehler";
				}
				 
				try {
						
					// Waits ten seconds before rebuilding the shared components; an interrupt
					// during this wait ends the loop.
					sleep(1000*10);

					// Wenn ein solcher Fehler aufkommt, dann alle wichtigen Komponenten anlegen oder neu anlegen.
					StationREST s = new StationREST();
					Linie l = new Linie();
					Main.settings.stations = s.getStation();
					Main.settings.linienVerlaeufe = l;
					Main.settings.einstellungenDesktop = new EinstellungenDesktop();
						
				} catch (InterruptedException ex) {
					interrupt();
				} catch (Exception d) {
					d.printStackTrace();
				}
			}
		}
	}
}
