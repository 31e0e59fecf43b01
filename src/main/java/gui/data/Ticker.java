/*
 * Requests ticker messages from the server at construction through a synchronous data-model
 * exchange, and keeps one string per returned info unit after the first.
 */
package gui.data;

import de.miraren.client.process.LastModifiedDataProcess;
import de.miraren.common.InquiryData;
import de.quavotor.common.DataModel;
import de.quavotor.common.InfoUnit;
import de.quavotor.server.testing.SendSyncRequest;

import gui.main.Main;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class Ticker {
	
	private List<String> ticker = new ArrayList<String>();
	
	public Ticker() {		
		getTickerFromServer();
	}
	
	public List<String> getData() {
		return ticker;
	}
	
	/**
	 * Tickermeldungen werden hier vom Server angefordert und hinzugefuegt.
	 */
	private void getTickerFromServer() {
		
		String applicationName = "rnv";
		String modelName = "ticker";
		String serverURL = Main.settings.url;
	
		DataModel dm = new DataModel(applicationName, modelName, 0, 1, new SendSyncRequest(serverURL), null);
						
		InfoUnit iu = new InfoUnit(1L);
		InquiryData inquiryData = new InquiryData();
		LastModifiedDataProcess.getLastModifiedTimeStamps(iu);
		
		dm.synchronize(iu.encode());
	
		Vector infoUnits = dm.getInfoUnits();
		// The first returned unit is dropped; each remaining unit yields one message.
		infoUnits.remove(0);

		for ( int i = 0; i < infoUnits.size(); i++ ) {
			
			InfoUnit iur = (InfoUnit) infoUnits.get(i);
			Hashtable data = iur.getData();
			 
			// Zeilen mit Inhalt
			Enumeration keys = data.keys();
			String res = "";
			 
			int k = 0;
			// Takes the value under the second key in the Hashtable's enumeration order as the
			// message. Keys advance at both lines, so every pass after the first consumes two
			// keys. A unit with fewer than two keys yields an empty string.
			while(keys.hasMoreElements()) {
				if (k == 1) res = (String) data.get(keys.nextElement());
				data.get( keys.nextElement() );
				k++;
			}
			
			ticker.add(res);
		}
	}
}
