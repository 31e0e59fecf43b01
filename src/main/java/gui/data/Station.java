/*
 * Fetches station names from the server at Main.settings.url with a synchronous data-model
 * exchange during construction, and keeps them as one sorted list. Construction fails with an
 * exception unless the exchange reports status 50.
 */
package gui.data;

import de.miraren.client.process.LastModifiedDataProcess;
import de.quavotor.common.DataModel;
import de.quavotor.common.InfoUnit;
import de.quavotor.server.testing.SendSyncRequest;

import gui.main.Main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class Station {
	
	private List<String> stations = null;
		
	public Station() throws Exception {
		try {
			updateStation();
		} catch (Exception e) {
			throw e;
		}
	}
	
	public List<String> getStation() {
		return stations;
	}
	
	private void updateStation() throws Exception {
		String applicationName = "rnv";
		String modelName = "updateStations";
		String serverURL = Main.settings.url;
		DataModel dm = new DataModel(applicationName, modelName, 0, 1, new SendSyncRequest(serverURL), null);
		
		// A single info unit carrying the locally known last-modified timestamps is sent as the
		// request.
		InfoUnit iu = new InfoUnit(1L);
		LastModifiedDataProcess.getLastModifiedTimeStamps(iu);
		
		dm.synchronize(iu.encode());
		int lastSyncStatusCode = dm.getLastSyncStatusCode();
		
		if (lastSyncStatusCode != 50) {
			throw new Exception("Serverfehler");
		}
		
		Vector units = dm.getInfoUnits();
		// The data sits in the second returned info unit. Each value in its table is cast to a
		// String array, and all of them are merged before being sorted in natural string order.
		iu = (InfoUnit) units.get(1);
		Hashtable data = iu.getData();
		
		Enumeration keys = data.keys();
		stations = new ArrayList<String>();

		while (keys.hasMoreElements()) {
			String[] get = (String[]) data.get(keys.nextElement());
			stations.addAll( Arrays.asList(get) );
		}
		
		Collections.sort( stations );
	}

}
