/*
 * Loads line journeys once at construction and reports which line IDs pass through a given
 * station, each ID listed once in first-found order.
 */
package gui.data;

import gui.JSON.JSONParser;
import gui.JSON.objects.DatabaseStation;
import gui.JSON.objects.LineJourney;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Linie {

	private String[] line;
	private List<LineJourney> linesObj = new ArrayList<LineJourney>();

	public Linie() {
		try {
			// Server errors leave the line list empty instead of failing construction.
			getLinesFromServer();
		} catch (Exception e) {
		}
	}
	
	public String[] getLine() {
		return line;
	}
	
	private void getLinesFromServer() {
		try {
			linesObj = JSONParser.getLineJourneys();
			// A null result is replaced by an empty list, so later lookups simply return no lines.
			if (linesObj == null) linesObj = new ArrayList<LineJourney>();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String[] getLineStrings(DatabaseStation station) {
		
		List<String> result = new LinkedList<String>();
		
		for (LineJourney l : linesObj) {
			for (String id : l.getStationIds()) {
				// A null station matches nothing and yields an empty array.
				if (station != null && id.equals(station.getStationId())) {
					if (! result.contains(l.getLineId())) result.add(l.getLineId());
				}
			}
		}
		
		return result.toArray(new String[0]);		
	}

}
