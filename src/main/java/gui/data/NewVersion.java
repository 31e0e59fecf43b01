package gui.data;

import gui.JSON.JSONParser;
import gui.main.Main;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Wird benötigt, um zu schauen, ob es eine neue Version des Systems zur Verfügung steht.
 * Wenn dem so ist, so wird ein Hinweis angezeigt, ob noch jetzt oder später.
 * Bei jetzt, so wird die Webverknuepfung zur neuen Version geöffnet.
 * 
 */
public class NewVersion {
	
	public NewVersion() {
		try {
			getNewVersionFromServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Holt die neuste Version des Systems
	 */
	private void getNewVersionFromServer() {
		
		try {
			// The reply is split on ";": the first field is the current version and the second the
			// download link.
			String[] s = JSONParser.getVersions(1, null).split(";");
			String currentVersion = s[0];
			String str = s[1];
			
			// Any version other than the built-in one triggers the prompt, including an older one.
			if (currentVersion != null && ! currentVersion.equals("1.1RC3")) {
				handleUpdate(str);
			}
		
		} catch (Exception e) {
		}
	}
	
	private void handleUpdate(String url)  {
		
		String text = "Es steht eine neue rnv Start.Info Version zur Verfügung. \n" +
		"Bitte installieren Sie die neue Version.";
		
		Object[] options = { "Sofort", "Später" };
			
		JOptionPane pane = new JOptionPane(
				text, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, 
				null, options, options[0] );
			
		JDialog dialog = pane.createDialog(Main.settings.fenster, "Neue Version verfügbar!" );
		dialog.setVisible(true);
		// Closing the dialog without choosing counts as "Später".
		Object selectedValue = pane.getValue();
				
		if (String.valueOf(selectedValue).equals("Sofort")) {				
			try {
				URL u = new URL(url);
				Desktop d = Desktop.getDesktop();
				d.browse(u.toURI());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			// The program exits after "Sofort" even when the browser could not be opened.
			System.exit(0);
		}
	}
	
	private void setLineStationUpdateTimer() {
		
		Timer t = new Timer();
		
		// alle 6 Stunden Updates!
		long period = 1000 * 60 * 60 * 6; 
		// Runs first after six hours, then every six hours.
		t.schedule(new UpdateTask(), period, period);
		
	}
	
	class UpdateTask extends TimerTask {
		@Override
		public void run() {
			
			// A non-null reply for a request type means that data changed, so only that part is
			// reloaded.
			String s = JSONParser.getVersions(2, new Date());
			String s2 =  JSONParser.getVersions(3, new Date());
			
			try {
				if (s != null) {				
					StationREST station = new StationREST();
					Main.settings.stations = station.getStation();
				}
				
				if (s2 != null) {
					Main.settings.linienVerlaeufe = new Linie();
				}
				
					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
