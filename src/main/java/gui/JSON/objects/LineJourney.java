/*
 * Pairs a line id with the ordered list of station ids on that line, built either from its parts
 * or from a JSON object.
 */
package gui.JSON.objects;

import java.util.ArrayList;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class LineJourney {
	private String lineId;
	private ArrayList<String> stationIds;
	
	/**
	 * Leaves stationIds null, so getStationIds returns null until setStationId is called.
	 */
	public LineJourney(){
		
	}
	
	public LineJourney(String lineId, ArrayList <String> stationIds){
		this.lineId = lineId;
		this.stationIds = stationIds;
	}
	
	
	public LineJourney(JSONObject jsonJourney) throws JSONException{
		String stationId = null;
		this.lineId = jsonJourney.getString("lineId");
		this.stationIds = new ArrayList<String>();
		// The ids are read from the array stored under "lineIDs", and each element is appended as
		// a string in array order.
		JSONArray jsonStations = jsonJourney.getJSONArray("lineIDs");
		if(jsonStations != null) {
			int cnt = jsonStations.length();
			for(int i=0; i < cnt; i++) {
				stationId = jsonStations.getString(i);
				this.stationIds.add(stationId);
			}
		}
	}
	
	public void setLineId(String lineId){
		this.lineId = lineId;
	}

	public String getLineId(){
		return this.lineId;
	}
	
	public void setStationId(ArrayList<String> stationIds){
		this.stationIds = stationIds;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it also change this journey.
	 */
	public ArrayList<String> getStationIds(){
		return this.stationIds;
	}
}
