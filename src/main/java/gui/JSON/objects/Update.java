/*
 * Describes one update entry from JSON. The constructor catches a parse failure instead of
 * throwing, so an instance is always created. elementURI and resourceURI are never read from JSON
 * and are set only through their setters.
 */
package gui.JSON.objects;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Update {
	
	private String elementURI;
	private String elementID;
	private String element;
	private String critical;
	private String action;
	private String resourceURI;
	private String id;
	private String description;
	
	/**
	 * Keys are read in a fixed order; if one is missing, the exception stops the assignments after
	 * it, and those fields stay null. Note the mapping: "updateElementID" fills elementID, while
	 * "elementID" fills id.
	 */
	public Update(JSONObject o) {
		try {
			this.elementID = o.getString("updateElementID");
			this.id = o.getString("elementID");
			this.element = o.getString("element");
			this.description = o.getString("description");
			this.critical = o.getString("critical");
			this.action = o.getString("action");
			
			
		} catch (JSONException e) {
			// The failure is only printed, so callers cannot tell a partly filled Update from a
			// complete one.
			e.printStackTrace();
		}
	

	}

	
	public void setElementURI(String elementURI) {
		this.elementURI = elementURI;
	}

	
	public String getElementURI() {
		return this.elementURI;
	}

	
	public void setElementID(String elementID) {
		this.elementID = elementID;
	}

	
	public String getElementID() {
		return this.elementID;
	}

	
	public void setElement(String element) {
		this.element = element;
	}

	
	public String getElement() {
		return this.element;
	}

	
	public void setCritical(String critical) {
		this.critical = critical;
	}

	
	public String getCritical() {
		return this.critical;
	}

	
	public void setAction(String action) {
		this.action = action;
	}

	
	public String getAction() {
		return this.action;
	}

	
	public void setResourceURI(String resourceURI) {
		this.resourceURI = resourceURI;
	}

	
	public String getResourceURI() {
		return this.resourceURI;
	}

	
	public void setId(String id) {
		this.id = id;
	}

	
	public String getId() {
		return this.id;
	}

	
	public void setDescription(String description) {
		this.description = description;
	}

	
	public String getDescription() {
		return this.description;
	}

}
