/*
 * Loads station objects from the JSON service on construction and fills in the configured stop in
 * Main.settings if none has been chosen yet. It then sorts the list by name, ignoring case.
 * Loading errors are printed, not thrown, so if the service call itself fails, getStation returns
 * null.
 */
package gui.data;

import gui.JSON.JSONParser;
import gui.JSON.objects.DatabaseStation;
import gui.main.Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StationREST {
	
	private List<DatabaseStation> stations = null;
		
	public StationREST() throws Exception {
		try {
			updateStation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<DatabaseStation> getStation() {
		return stations;
	}
	
	private void updateStation() throws Exception {
		stations = JSONParser.getStations();
		// A null response becomes an empty list.
		if (stations == null) stations = new ArrayList<DatabaseStation>();
		
		// A stop is only chosen while haltestelleObj is unset. Without a stop name, the first
		// entry in server order, before sorting, is used.
		if (Main.settings.haltestelleObj == null) {
			//Wenn noch nichts eingestellt wurde, dann nehme den ersten Eintrag
			if (Main.settings.haltestelle == null || Main.settings.haltestelle.equals("")) {
				// nehme den ersten Eintrag, solange wie es diesen inbesondere gibt!
				if (stations.size() > 0) {
					Main.settings.haltestelleObj = stations.get(0);
					Main.settings.haltestelle = Main.settings.haltestelleObj.getStationName();
				}
			} else {
				// Otherwise the name is matched ignoring case. With duplicates the last match
				// wins, and with no match haltestelleObj stays null.
				for (DatabaseStation s : stations)
					if (Main.settings.haltestelle.equalsIgnoreCase(s.getStationName())) {
						Main.settings.haltestelleObj = s;
					}
			}
		}
		
		Collections.sort(stations, new Comp() );
	}
	
	/**
	 * Diese Klasse wird nur fuer den Sort von Haltestellennamen benoetigt.
	 */
	class Comp implements Comparator<DatabaseStation> {
		
		@Override
		public int compare(DatabaseStation first, DatabaseStation second) {
			
			// Lowercasing before compareTo makes the order case-insensitive; a null station name
			// throws.
			String o1 = first.getStationName().toLowerCase();
			String o2 = second.getStationName().toLowerCase();
			
			return o1.compareTo(o2);
		}
	}

}
