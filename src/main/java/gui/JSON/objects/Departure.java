/*
 * Holds one departure read from a JSON object, with every value kept as text. RNVJourney builds
 * one of these for each element of its departure list, and the setters let callers overwrite
 * single values afterwards.
 */
package gui.JSON.objects;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Departure {
	
	/**
	 * Each field is filled from the JSON key of the same name and stays a String, so times and
	 * flags are not parsed or checked here.
	 */
	private String time;
	private String direction;
	private	String tourId;
	private String kindOfTour;
	private String positionInTour;
	private String lineId;
	private String lineLabel;
	private String differenceTime;
	private String foreignLine;
	private String newsAvailable;
	private String transportation;
	
	/**
	 * Every key is read with getString, so a missing key throws JSONException and no partly filled
	 * Departure is returned; the keys are read in field order.
	 */
	public Departure(JSONObject jsonObj) throws JSONException{
		this.time = jsonObj.getString("time");
		this.direction = jsonObj.getString("direction");
		this.tourId = jsonObj.getString("tourId");
		this.kindOfTour = jsonObj.getString("kindOfTour");
		this.positionInTour = jsonObj.getString("positionInTour");
		this.lineId = jsonObj.getString("lineId");
		this.lineLabel = jsonObj.getString("lineLabel");
		this.differenceTime = jsonObj.getString("differenceTime");
		this.foreignLine  = jsonObj.getString("foreignLine");
		this.newsAvailable = jsonObj.getString("newsAvailable");
		this.transportation = jsonObj.getString("transportation");
	}
		
	
	public void setTime(String time) {
		this.time = time;
	}
	public String getTime() {
		return this.time;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getDirection() {
		return this.direction;
	}
	public void setTourId(String tourId) {
		this.tourId = tourId;
	}
	public String getTourId() {
		return this.tourId;
	}
	public void setKindOfTour(String kindOfTour) {
		this.kindOfTour = kindOfTour;
	}
	public String getKindOfTour() {
		return this.kindOfTour;
	}
	public void setPositionInTour(String positionInTour) {
		this.positionInTour = positionInTour;
	}
	public String getPositionInTour() {
		return this.positionInTour;
	}
	public void setLineId(String lineId) {
		this.lineId = lineId;
	}
	public String getLineId() {
		return this.lineId;
	}
	public void setLineLabel(String lineLabel) {
		this.lineLabel = lineLabel;
	}
	public String getLineLabel() {
		return this.lineLabel;
	}
	public void setDifferenceTime(String differenceTime) {
		this.differenceTime = differenceTime;
	}
	public String getDifferenceTime() {
		return this.differenceTime;
	}
	public void setForeignLine(String foreignLine) {
		this.foreignLine = foreignLine;
	}
	public String getForeignLine() {
		return this.foreignLine;
	}
	public void setNewsAvailable(String newsAvailable) {
		this.newsAvailable = newsAvailable;
	}
	public String getNewsAvailable() {
		return this.newsAvailable;
	}
	/**
	 * Unlike the other pairs, the getter comes before the setter here; the two work the same way.
	 */
	public String getTransportation() {
		return transportation;
	}
	public void setTransportation(String transportation) {
		this.transportation = transportation;
	}

}
