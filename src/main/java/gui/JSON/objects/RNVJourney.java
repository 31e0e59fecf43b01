/*
 * Parses one departure-board answer: ticker text, past-request text, time and a list of Departure
 * objects. Each element of the JSON departure array is turned into a Departure in array order.
 * updateTime and updateIterations are not read from JSON and can only be set afterwards.
 */
package gui.JSON.objects;

import java.util.ArrayList;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class RNVJourney {
	private String tickerText;
	private String pastRequestText;
	private ArrayList<Departure> departures;
	private String time;
	private String updateTime;
	private int updateIterations;
	
	/**
	 * Leaves departures null, so getDepartures returns null for an instance built this way.
	 */
	public RNVJourney(){
	}
	
	/**
	 * "ticker", "pastRequestText", "time" and "listOfDepartures" are all required; one bad
	 * departure element throws and discards the whole journey.
	 */
	public RNVJourney(JSONObject jsonObj) throws JSONException {
		this.tickerText = jsonObj.getString("ticker");
		this.pastRequestText = jsonObj.getString("pastRequestText");
		this.time = jsonObj.getString("time");
		JSONArray jsonDepartures = jsonObj.getJSONArray("listOfDepartures");
		int cnt = jsonDepartures.length();
		departures = new ArrayList<Departure>();
		for(int i = 0; i < cnt; i++){
			// Reusing the parameter is harmless because every top-level key has already been read
			// above.
			jsonObj = jsonDepartures.getJSONObject(i);
			Departure tmpDeparture = new Departure(jsonObj);
			departures.add(tmpDeparture);
		}
	}

	public void setTickerText(String tickerText){
		this.tickerText = tickerText;
	}
	
	public String getTickerText(){
		return this.tickerText;
	}
	
	public void setPastRequestText(String pastRequestText){
		this.pastRequestText = pastRequestText;
	}
	
	public String getPastRequestText(){
		return this.pastRequestText;
	}
	
	/**
	 * Returns the internal list, so callers that change it change this journey.
	 */
	public ArrayList<Departure> getDepartures(){
		return departures;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getTime() {
		return this.time;
	}

	public String getUpdateTime() {
		return this.updateTime;
				
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public int getUpdateIterations() {
		return this.updateIterations;
	}
	public void setUpdateIterations(int updateIterations) {
		this.updateIterations = updateIterations;
	}
}
