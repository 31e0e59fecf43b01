/*
 * Base settings dialog; subclasses provide the settings, proxy and style sections.
 */
package gui.einstellungen;

import javax.swing.JDialog;

public abstract class Einstellungen extends JDialog {

	protected abstract void setEinstellungen();
	
	protected abstract void setProxy();
	
	protected abstract void setStyle();
	
	protected void setOptions() {
		// Zu überschreiben.
	}
}
