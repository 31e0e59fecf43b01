/*
 * Fetches departures for the selected station over a JSON REST call and turns them into a
 * four-column String table, while also setting refresh timing, ticker text and flags in
 * Main.settings. getData resolves the station id, asks JSONParser for departures at
 * Main.settings.date plus the lead time and derives the refresh interval from the response. An
 * empty answer clears the table and returns false. Otherwise saveInStringArray filters and formats
 * the departures, the ticker is pushed through TickerFactory, and the window is marked as ready
 * for its preferences. getContent returns the last table built.
 */
package gui.data;

import gui.JSON.JSONParser;
import gui.JSON.objects.Departure;
import gui.JSON.objects.RNVJourney;
import gui.anzeige.TickerFactory;
import gui.main.Main;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

public class ContentREST implements IContent {

	/**
	 * The columns are line label, direction, displayed time and transportation.
	 */
	private String[][]	content			= new String[Main.settings.anzahlVerbindungenServer][4];

	private String		ticker;

	@Override
	public String[][] getContent() {

		return content;
	}

	@Override
	public boolean getData() throws Exception {
		Main.settings.noDataForStation = false;
		boolean result = false;

		String haltestellenId = "";
		if(Main.settings.haltestelleObj != null)
			haltestellenId = Main.settings.haltestelleObj.getStationId();	
		else {
			// This branch loads the station list and line data when they are missing, and
			// continues only if haltestelleObj is set afterwards.
			if(Main.settings.stations == null){
				StationREST station = new StationREST();
				Main.settings.stations = station.getStation();
			}
			if(Main.settings.linienVerlaeufe == null){
				Main.settings.linienVerlaeufe = new Linie();
			}
			if(Main.settings.haltestelleObj == null){
				return false;
			}
			haltestellenId = Main.settings.haltestelleObj.getStationId();
		}

		String linie = null;
		// A null or empty line setting sends null, meaning all lines.
		if(Main.settings.linie!=null && !Main.settings.linie.equals("")){
			linie = Main.settings.linie;
		}

		// The request time is the shared settings date moved forward by vorlaufzeit minutes, so
		// Main.settings.date must not be null here.
		Date now = Main.settings.date;
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(now);
		cal.add(Calendar.MINUTE, Main.settings.vorlaufzeit);
		now = cal.getTime();

		SimpleDateFormat formater = new SimpleDateFormat("dd.MM.yyyy  HH:mm:ss");
		System.out.println("Request departures");

		RNVJourney data = JSONParser.getRNVJourney(haltestellenId, linie, formater.format(now), null);

		String utime = null;
		if (data!= null){
			utime = data.getUpdateTime();
		}
		// updateTime is read as minutes and converted to seconds: "2" gives 120. A missing, empty,
		// unparsable or zero value falls back to 60 seconds.
		float i = 0;
		try{
			if(utime != null && utime.length() > 0)
				i=Integer.parseInt(utime)*60;
		}catch(Exception e){
			e.printStackTrace();
		}
		// Fehler abfangen.
		if(i == 0)
			i = 60;
		// With no departures the table is emptied, the refresh is set to 60 s and false is
		// returned; the no-departure ticker text and noDataForStation are set only when errorCode
		// is 200.
		if (data == null || data.getDepartures() == null || data.getDepartures().size() < 1) {
			content = new String[0][4];
			if(Main.settings.errorCode == 200){
				Main.settings.ticker = " Für diese Haltestellen- / Linienkombination liegt am heutigen Betriebstag keine Abfahrt mehr vor. ";
				Main.settings.noDataForStation = true;
			}
			Main.settings.anzeigeRefresh = 60;
			return false;

		}



		// A changed iteration count from the server restarts updateIterations at 0; the new
		// maximum is then clamped to the configured range, so with limits 2 and 10 a server value
		// of 15 becomes 10.
		if(data == null || data.getUpdateIterations() != Main.settings.updateMaxIterations){
			Main.settings.updateIterations = 0;
		}
		Main.settings.updateMaxIterations = data.getUpdateIterations();
		if(Main.settings.updateMaxIterations<Main.settings.updateIterationsMinimum){
			Main.settings.updateMaxIterations = Main.settings.updateIterationsMinimum;
		}else if(Main.settings.updateMaxIterations>Main.settings.updateIterationsMaximum){
			Main.settings.updateMaxIterations = Main.settings.updateIterationsMaximum;
		}

		// saveInStringArray can still replace this value when the first departure is more than an
		// hour away.
		Main.settings.anzeigeRefresh = (int)i;



		Main.settings.showError = true;
		saveInStringArray(data.getDepartures());

		this.ticker = data.getTickerText();

		TickerFactory tf = new TickerFactory(ticker);
		tf.createTicker();

		Main.settings.fenster.setPrefAvailiable(true);
		return true;
	}

	/**
	 * Methode zum Auslesen der Daten aus der Antwort des Servers in das Content-Array.
	 *
	 * @param 	tl		Abfahrten aus der Antwort des Servers
	 */
	private void saveInStringArray(List<Departure> tl) {
		if (tl != null) {

			List<Departure> lines = new LinkedList<Departure>();

			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			SimpleDateFormat formatter2 = new SimpleDateFormat("dd.MM.yyy HH:mm");

			Date now = Main.settings.date;
			Date dayEnd = Main.settings.date;

			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(now);
			// Betriebstag boundary at 03:00: before it, the limit is 03:00 of the same day,
			// otherwise 03:00 tomorrow.
			cal.set(Calendar.HOUR_OF_DAY, 03);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);

			if (!now.before(cal.getTime())) {
				cal.add(Calendar.DATE, 1);
			}
			dayEnd = cal.getTime();

			// Only the first anzahlVerbindungen entries are examined, whether or not they are
			// kept.
			for (int j = 0; j < tl.size() && j < Main.settings.anzahlVerbindungen; j++) {
				Departure tfl = tl.get(j);
				Date departure = null;
				try {
					// A time beginning with HH:mm is kept at once; otherwise it is parsed with the
					// date pattern and kept only if it lies after now and before the day end.
					// Entries matching neither pattern are dropped.
					departure = formatter.parse(tfl.getTime());
					lines.add(tfl);
				} catch (ParseException e) {
					try {
						departure = formatter2.parse(tfl.getTime());
						if (departure.before(dayEnd) && departure.after(now)) {
							lines.add(tfl);
						}
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				}

				// The first entry's minutes plus the lead time set the refresh so it falls when
				// that departure is 60 min away: d = 75 gives (75 - 60) * 60 = 900 s. This happens
				// even if that entry was dropped.
				if(j == 0){
					int d = Integer.parseInt(tfl.getDifferenceTime())+Main.settings.vorlaufzeit;
					if(d>60)
					Main.settings.anzeigeRefresh = (d-60)*60;
				}
			}

			content = new String[lines.size()][4];
			int i = 0;
			for (Departure tfl : lines) {
				content[i][0] = tfl.getLineLabel();
				content[i][1] = tfl.getDirection();
				content[i][2] = tfl.getTime();
				content[i][3] = tfl.getTransportation();
				int diff = Integer.parseInt(tfl.getDifferenceTime());
				diff += Main.settings.vorlaufzeit;
				String delay = null;
				// A "+" splits off a delay: "14:30 +2" gives delay "+2", and the Departure's own
				// time becomes "14:30".
				if(tfl.getTime().contains("+")){
					delay = tfl.getTime().substring(tfl.getTime().indexOf("+")).trim();
					tfl.setTime(tfl.getTime().substring(0, tfl.getTime().indexOf("+")).trim());

				}

				// The countdown works as in the plain case ("sofort" at 0, otherwise "in N min");
				// tour kinds "452" and "454REFAUS" always show the clock time.
				if (diff <= Main.settings.zeitWechselnDerAnzeige && !tfl.getKindOfTour().equals("452") && !tfl.getKindOfTour().equals("454REFAUS")) {
					if (diff == 0)
						content[i][2] = "sofort";
					else
						content[i][2] = "in " + diff + " min";

				} else {
					String time = tfl.getTime();
					// For date plus time, only the text after the first space is shown.
					if (time.length() > 5) {
						String[] strArr = time.split(" ");
						content[i][2] = strArr[1];
					} else {
						content[i][2] = time;
					}

					// The delay is appended only for tour kind "454AUS", in any letter case,
					// giving for example "14:30 +2".
					if(delay != null && tfl.getKindOfTour().equalsIgnoreCase("454AUS"))
						content[i][2]+= " "+delay;

				}
				i++;
			}


		}

	}




}
