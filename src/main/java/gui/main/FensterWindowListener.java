package gui.main;

import gui.settings.RegistrySettings;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window through the window system stores the settings and ends the program, as the
 * widget's own close button does.
 */
public class FensterWindowListener extends WindowAdapter {

	@Override
	public void windowClosing(WindowEvent e) {
		RegistrySettings.saveRegistrySettings();
		System.exit(0);
	}
}
