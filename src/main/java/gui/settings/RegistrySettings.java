/*
 * Copies the shared Main.settings values into a per-product Java Preferences node and removes that
 * node again. Both static methods build the node path by appending Main.settings.product to a
 * fixed prefix, so product must be set before either is called.
 */
package gui.settings;

import gui.main.Main;

import java.awt.Point;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class RegistrySettings {
	public String proxyHost;
	public String proxyPort;
	public String proxyUser;
	public String proxyPass;
	public boolean exist;
	public String haltestelle;
	public String linie;
	public String version;
	public int anzahl;
	public int vorlaufzeit;
	public int transparency;
	public Point position;
	public boolean holdPosition;
	public boolean alwaysOnTop;
	
	/** Stores all Settings to the Registry, if a corresponding key exists they will be overwritten */
	public static void saveRegistrySettings(){
		// node() creates the node if it is absent, so the first save also creates the product's
		// storage.
		Preferences prefs = Preferences.userRoot().node("de.miraren."+Main.settings.product);
		prefs.putInt("transparency", Main.settings.transparency);
		prefs.put("Haltestelle", Main.settings.haltestelle);
		prefs.put("Linie", Main.settings.linie);
		prefs.putInt("Anzahl_Haltestelle", Main.settings.anzahlVerbindungen);
		prefs.putInt("Vorlaufzeit", Main.settings.vorlaufzeit);
		// The position is kept as one "x;y" string, so a point (120, 45) is stored as "120;45".
		prefs.put("position", Main.settings.position.x + ";" + Main.settings.position.y);
		prefs.put("lock", Boolean.toString(Main.settings.holdPosition));
		prefs.put("alwaysOnTop", Boolean.toString(Main.settings.alwaysOnTop));
		// Preferences.put throws NullPointerException on a null value, so the proxy fields must
		// hold at least an empty string.
		prefs.put("proxyHost", Main.settings.proxyHost);
		prefs.put("proxyPort", Main.settings.proxyPort);
		prefs.put("proxyUser", Main.settings.proxyUser);
		prefs.put("proxyPass", Main.settings.proxyPass);
	}
	
	/** Deletes the RegistrySettings of the corresponding product */
	public static void deleteRegistrySettings() {
		try {
			// Existence is checked first because calling node() would create the node that is
			// about to be deleted.
			boolean exists = Preferences.userRoot().nodeExists("de.miraren."+Main.settings.product);
			if (exists) {
				Preferences prefs = Preferences.userRoot().node("de.miraren."+Main.settings.product);
				prefs.removeNode();
			}
		} catch (BackingStoreException e) {
		}
	}
}
