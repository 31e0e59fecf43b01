/*
 * Builds a stop from one JSON object of the server's answer, filling the id and name fields that
 * the base class exposes through its getters.
 */
package gui.JSON.objects;

import gui.JSON.ConstantValues;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * A stop of the server's station package.
 */
public class DatabaseStation extends Station {

	public DatabaseStation(JSONObject jsonStation) throws JSONException {
		// Jettison's getString throws JSONException for a missing key, so a stop without id or
		// name fails here.
		this.stationId = jsonStation.getString(ConstantValues.KEY_STATION_ID);
		this.stationName = jsonStation.getString(ConstantValues.KEY_STATION_NAME);
	}
}
