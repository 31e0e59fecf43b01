/*
 * Checks the settings dialog's station, line, departure count and walk time, then writes them into
 * the shared Main.settings object along with the proxy and window options. Every check throws
 * before any setting is written. A failed check therefore leaves settings unchanged and shows an
 * error dialog, while the settings dialog stays open. On success the listener interrupts the
 * running content and update threads, installs a new ContentThread, applies always-on-top and
 * opacity to the main window, and hides the dialog.
 */
package gui.einstellungen;

import com.sun.awt.AWTUtilities;

import gui.JSON.objects.DatabaseStation;
import gui.data.ContentThread;
import gui.main.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.management.AttributeNotFoundException;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * Keeps references to the dialog's input widgets and reads none of them until the button fires, so
 * the values present at click time are used.
 */
public class ApplyBtnListener implements ActionListener {
	private final JComboBox stationCombobox; 
	private final JComboBox lineCombobox;
	private final JSpinner anzahlSpinner;
	private final JDialog dialog;
	private final JSpinner vorlaufzeitSpinner;
	private final JSlider transparencySlider;
	private final JCheckBox alwaysOnTopCheckBox;
	private final JCheckBox holdPositionCheckBox;

	private final JTextField proxyHost;
	private final JTextField proxyPort;
	private final JTextField proxyUser;
	private final JTextField proxyPass;

	public ApplyBtnListener(JComboBox stationCombobox, JComboBox lineCombobox, JSpinner anzahlSpinner, JDialog dialog, JSpinner vorlaufzeitSpinner, JSlider transparencySlider, JCheckBox alwaysOnTopCheckBox, JCheckBox holdPositionCheckBox, JTextField proxyHost, JTextField proxyPort, JTextField proxyUser, JTextField proxyPass) {
		this.stationCombobox = stationCombobox;
		this.lineCombobox = lineCombobox;
		this.anzahlSpinner = anzahlSpinner;
		this.dialog = dialog;
		this.vorlaufzeitSpinner =  vorlaufzeitSpinner;
		this.transparencySlider = transparencySlider;
		this.alwaysOnTopCheckBox = alwaysOnTopCheckBox;
		this.holdPositionCheckBox = holdPositionCheckBox;

		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPass = proxyPass;
	}

	public void actionPerformed(ActionEvent e){
		String selectedStation = (String) stationCombobox.getSelectedItem();
		String selectedLine = (String)lineCombobox.getSelectedItem();

		try {
			// The station is checked before the line, so if both are missing the station message
			// is the one shown.
			if (selectedStation==null || selectedStation.equals("")) {
				throw new AttributeNotFoundException("Bitte geben Sie eine Haltestelle an!");
			} else if (selectedLine == null) {
				throw new AttributeNotFoundException("Bitte wählen Sie eine Linie!");
			} else {
				// The typed name must resolve to a known station object; if it does not, the
				// generic catch shows the station error.
				DatabaseStation station = Main.settings.getStationByName(selectedStation);

				if (station != null) {

					String[] line = Main.settings.linienVerlaeufe.getLineStrings(station);

					// If the station has no line list, the line choice is accepted without a
					// check.
					if (line != null) {
						boolean vorhanden = false;
						// "alle" is the first entry that HaltestellenFocusListener adds to the
						// line box, and it passes without a lookup; any other choice must equal
						// one of the station's line strings exactly.
						if (selectedLine.equals("alle")) {
							vorhanden = true;
						} else {
							for (int i = 0; i < line.length; i++) {
								if (line[i].equals(selectedLine)) vorhanden = true;
							}
						}
						if (!vorhanden) throw new Exception("Bitte überprüfen Sie ihre Linienauswahl!");
					}
				} else throw new Exception("Bitte überprüfen Sie ihre Haltestellenauswahl!");

				// Reads the spinner editor's text rather than the model value, so a typed but
				// uncommitted number is what gets range-checked; non-numeric text makes parseInt
				// throw NumberFormatException, whose message the generic catch shows.
				String anzahlText = ((JSpinner.DefaultEditor) this.anzahlSpinner.getEditor()).getTextField().getText();
				// The range is inclusive: 10 passes and 11 is rejected.
				if (Integer.parseInt(anzahlText) < 2 || Integer.parseInt(anzahlText)  > 10) throw new Exception("Bitte wählen Sie zwischen 2 und 10 Abfahrten.");

				String vorlaufzeitText = ((JSpinner.DefaultEditor) this.vorlaufzeitSpinner.getEditor()).getTextField().getText();
				// Walk time must lie between 0 and 30 minutes inclusive, e.g. 30 passes and 31 is
				// rejected.
				if (Integer.parseInt(vorlaufzeitText) < 0 || Integer.parseInt(vorlaufzeitText)  > 30) throw new Exception("Bitte wählen Sie eine Wegzeit zwischen 0 und 30 Minuten.");

				// Writing starts here, after all checks have passed; the stored name comes from
				// the resolved station object, not from the raw combo text.
				Main.settings.haltestelleObj = Main.settings.getStationByName(selectedStation);
				Main.settings.haltestelle = Main.settings.haltestelleObj.getStationName();
				Main.settings.linie = selectedLine;
				// The stored counts come from the spinner models' getValue, not from the editor
				// text checked above.
				Main.settings.anzahlVerbindungen = Integer.parseInt(this.anzahlSpinner.getValue().toString());
				Main.settings.vorlaufzeit = Integer.parseInt(this.vorlaufzeitSpinner.getValue().toString());
				Main.settings.updateIterations=0;
				Main.settings.systemIsPaused=false;

				JLabel label = Main.settings.anzeigeHaltestelle;

				label.setText(" "+Main.settings.haltestelle);

				// The old content thread is interrupted before being replaced; the update thread
				// is also interrupted but is not replaced here.
				if (Main.settings.getThreadContent() != null) {
					Main.settings.getThreadContent().interrupt();
				}

				Main.settings.setThreadContent(new ContentThread());

				if (Main.settings.getThreadUpdate() != null) {
					Main.settings.getThreadUpdate().interrupt();
				}

				Main.settings.proxyHost = this.proxyHost.getText().trim();
				Main.settings.proxyPort = this.proxyPort.getText().trim();
				Main.settings.proxyUser = this.proxyUser.getText().trim();
				Main.settings.proxyPass = this.proxyPass.getText().trim();

				Main.settings.transparency = transparencySlider.getValue();
				Main.settings.alwaysOnTop = alwaysOnTopCheckBox.isSelected();
				Main.settings.holdPosition = holdPositionCheckBox.isSelected();

				Main.settings.fenster.setAlwaysOnTop(Main.settings.alwaysOnTop);
				// Opacity is the slider value divided by 100, so a value of 75 gives 0.75f.
				AWTUtilities.setWindowOpacity(Main.settings.fenster, new Float(Main.settings.transparency)/100);

				// The dialog is hidden only on success; on error it stays open for correction.
				dialog.setVisible(false);
			}
		} catch (AttributeNotFoundException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(Main.settings.einstellungenDesktop, ex.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
		} catch (Exception exc) {
			exc.printStackTrace();
			JOptionPane.showMessageDialog(Main.settings.einstellungenDesktop, exc.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}
}
