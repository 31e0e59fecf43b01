/*
 * Returns a desktop mouse listener bound to Main.settings.fenster only for "DESKTOP";
 * Main.settings must already exist, and other strings give null.
 */
package gui.main;

import gui.Desktop.FensterMouseListenerDesktop;

public class FensterMouseListenerFactory {
	
	public FensterMouseListener createFensterMouseListener(String type){
		
		FensterMouseListener listener = null;
		
			if (type.equals("DESKTOP")) {
				listener = new FensterMouseListenerDesktop(Main.settings.fenster);
			}
		
		return listener;

	}

}
