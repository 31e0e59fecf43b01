package gui.JSON.objects;

/**
 * A stop, by the id the server knows it under and its name.
 */
public class Station {

	protected String stationId;
	protected String stationName;

	public String getStationId() {
		return this.stationId;
	}

	public String getStationName() {
		return this.stationName;
	}
}
