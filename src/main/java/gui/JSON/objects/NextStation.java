/*
 * A Station found near a position, with distance, bearing and coordinates fixed at construction.
 * Its natural order is by distance, so sorting a list of them puts the nearest station first. The
 * formatting methods turn the raw numbers into short display text.
 */
package gui.JSON.objects;

public class NextStation extends Station implements Comparable<NextStation>{
	
	/**
	 * Null until setLines is called, because the constructor does not set it.
	 */
	private String lines;
	private final double distance;
	private final double bearing;
	private final double latitude;
	private final double longitude;
	
	public NextStation(String stationId, String stationName, double distance, double bearing, double lat, double lon) {
		this.stationId = stationId;
		this.stationName = stationName;
		this.distance = distance;
		this.bearing = bearing;
		this.latitude = lat;
		this.longitude = lon;
	}
	
	public String getLines() {
		return lines;
	}
	
	public void setLines(String lines) {
		this.lines = lines;
	}
	
	public double getDistance() {
		return distance;
	}
	
	/**
	 * Values below 1000 are shown in metres, others in kilometres, with one decimal and a trailing
	 * space: 850 gives "850.0m " and 1500 gives "1.5km ". String.format uses the default locale,
	 * so the decimal mark can be a comma.
	 */
	public String getFormattedDistance() {
		String distanceStr = null;
		if(this.distance < 1000) {
			distanceStr = String.format("%.1fm ",distance);
		} else {
			distanceStr=String.format("%.1fkm ",(distance/1000));
		}
		return distanceStr;
	}
	
	public double getBearing() {
		return bearing;
	}
	
	/**
	 * Bearing is in degrees with 0 as east and 90 as north, split into eight 45-degree sectors:
	 * 100 gives "N" and -135 gives "SW". A value outside -180..180, or NaN, matches no branch and
	 * null is returned.
	 */
	public String getFormattedBearing() {
		String bearingStr = null;
		
		if(bearing >= -22.5 && bearing < 22.5){
			bearingStr = "E";
		} else if(bearing >= 22.5 && bearing < 67.5){
			bearingStr = "NE";
		} else if(bearing >= 67.5 && bearing < 112.5){
			bearingStr = "N";
		} else if(bearing >= 112.5 && bearing < 157.5){
			bearingStr = "NW";
		} else if((bearing >= 157.5 && bearing <= 180) || (bearing >=-180 && bearing <= -157.5)) {
			bearingStr = "W";
		} else if(bearing >= -157.5 && bearing < -112.5){
			bearingStr = "SW";
		} else if(bearing >= -112.5 && bearing < -67.5) {
			bearingStr = "S";
		} else if(bearing >= -67.5 && bearing < -22.5){
			bearingStr = "SE";
		}
		return bearingStr;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}

	/**
	 * Returns -1, 0 or 1 by distance; if either distance is NaN, no comparison holds and the
	 * result is 0.
	 */
	@Override
	public int compareTo(NextStation station) {
		int result = 0;
		double distanceToCompare = station.getDistance();
		if(this.distance == distanceToCompare)
			result = 0;
		else if(this.distance < distanceToCompare)
			result = -1;
		else if(this.distance > distanceToCompare)
			result = 1;
		
		return result;
	}		
	
}
