/*
 * Holds one info message, built either from its five parts or from a JSON object with the same
 * content.
 */
package gui.JSON.objects;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class InfoItem {
	String title;
	String text;
	long validFrom;
	String dateAsString;
	String elementId;
	
	public InfoItem(String title, String text, long validFrom, String dateAsString, String elementId) {
		this.title = title;
		this.text = text;
		this.validFrom = validFrom;
		this.dateAsString = dateAsString;
		this.elementId = elementId;
	}
	
	public InfoItem(JSONObject jsonObj) throws JSONException{
		this.title = jsonObj.getString("title");
		this.text = jsonObj.getString("text");
		// validFrom and dateAsString are optional, so a missing key gives 0 or an empty string
		// instead of throwing.
		this.validFrom = jsonObj.optLong("validFrom");
		this.dateAsString = jsonObj.optString("dateAsString");
		// The JSON key is spelled "elementID", and it is required.
		this.elementId = jsonObj.getString("elementID");
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public String getText(){
		return this.text;
	}

	public String getElementId() {
		return elementId;
	}
	
	
}
