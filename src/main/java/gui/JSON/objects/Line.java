/*
 * Describes one transit line: its id, its type, its icon name and its colour as a hex string.
 */
package gui.JSON.objects;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Line {
	
	private String id;
	private String lineType;
	private String icon;
	private String hexcolor;
	
	/**
	 * Leaves all four fields null until the setters fill them.
	 */
	public Line(){
		
	}
	
	public Line(String id, String type, String icon, String hex){
		this.id = id;
		this.lineType = type;
		this.icon = icon;
		this.hexcolor = hex;
	}
	
	
	/**
	 * The JSON keys differ from the field names ("lineID", "iconName"); all four keys are
	 * required, so a missing one throws JSONException.
	 */
	public Line(JSONObject jsonLine) throws JSONException{
		this.id = jsonLine.getString("lineID");
		this.lineType = jsonLine.getString("lineType");
		this.icon = jsonLine.getString("iconName");
		this.hexcolor= jsonLine.getString("hexcolor");
	}
	
	public void setID(String id){
		this.id = id;
	}

	public String getID(){
		return this.id;
	}
	
	public void setLineType(String type){
		this.lineType = type;
	}

	public String getLineType(){
		return this.lineType;
	}
	
	public void setIcon(String icon){
		this.icon = icon;
	}

	public String getIcon(){
		return this.icon;
	}
	
	public void setHexColor(String hex){
		this.hexcolor = hex;
	}

	public String getHexColor(){
		return this.hexcolor;
	}
}
