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

public class ApplyBtnListener implements ActionListener {
	private final JComboBox combo; 
	private final JComboBox combo1;
	private final JSpinner sp;
	private final JDialog dialog;
	private final JSpinner sp1;
	private final JSlider s;
	private final JCheckBox c;
	private final JCheckBox h;

	private final JTextField proxyHost;
	private final JTextField proxyPort;
	private final JTextField proxyUser;
	private final JTextField proxyPass;

	public ApplyBtnListener(JComboBox combo, JComboBox combo1, JSpinner sp, JDialog dialog, JSpinner sp1, JSlider s, JCheckBox c, JCheckBox h, JTextField proxyHost, JTextField proxyPort, JTextField proxyUser, JTextField proxyPass) {
		this.combo = combo;
		this.combo1 = combo1;
		this.sp = sp;
		this.dialog = dialog;
		this.sp1 =  sp1;
		this.s = s;
		this.c = c;
		this.h = h;

		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPass = proxyPass;
	}

	/**
	 * Validates every field before anything in Main.settings is written, so a failed check leaves
	 * the old settings untouched and the dialog open with an error box.
	 */
	public void actionPerformed(ActionEvent e){
		String selectedItem = (String) combo.getSelectedItem();
		String selectedItem1 = (String)combo1.getSelectedItem();

		try {
			// An empty or null station blocks the save; a null line selection is rejected
			// separately, but an empty line string passes to the line check below.
			if (selectedItem==null || selectedItem.equals("")) {
				throw new AttributeNotFoundException("Bitte geben Sie eine Haltestelle an!");
			} else if (selectedItem1 == null) {
				throw new AttributeNotFoundException("Bitte wählen Sie eine Linie!");
			} else {
				DatabaseStation station = Main.settings.getStationByName(selectedItem);

				if (station != null) {

					String[] line = Main.settings.linienVerlaeufe.getLineStrings(station);

					// When no line list exists for the station, any line choice is accepted
					// without checking.
					if (line != null) {
						boolean vorhanden = false;
						// "alle" is the entry the line combo always offers first, so it skips the
						// membership check.
						if (selectedItem1.equals("alle")) {
							vorhanden = true;
						} else {
							for (int i = 0; i < line.length; i++) {
								if (line[i].equals(selectedItem1)) vorhanden = true;
							}
						}
						if (!vorhanden) throw new Exception("Bitte überprüfen Sie ihre Linienauswahl!");
					}
				} else throw new Exception("Bitte überprüfen Sie ihre Haltestellenauswahl!");

				// Reads the editor text rather than getValue(), so a typed but uncommitted number
				// is what gets checked; non-numeric text throws NumberFormatException and is shown
				// as an error.
				String val = ((JSpinner.DefaultEditor) this.sp.getEditor()).getTextField().getText();
				// Departures must be in 2..10 inclusive, e.g. 10 passes and 11 fails.
				if (Integer.parseInt(val) < 2 || Integer.parseInt(val)  > 10) throw new Exception("Bitte wählen Sie zwischen 2 und 10 Abfahrten.");

				String val1 = ((JSpinner.DefaultEditor) this.sp1.getEditor()).getTextField().getText();
				// Walking time must be in 0..30 minutes inclusive.
				if (Integer.parseInt(val1) < 0 || Integer.parseInt(val1)  > 30) throw new Exception("Bitte wählen Sie eine Wegzeit zwischen 0 und 30 Minuten.");

				Main.settings.haltestelleObj = Main.settings.getStationByName(selectedItem);
				Main.settings.haltestelle = Main.settings.haltestelleObj.getStationName();
				Main.settings.linie = selectedItem1;
				// Stores getValue(), the committed spinner model value, which can differ from the
				// text checked above.
				Main.settings.anzahlVerbindungen = Integer.parseInt(this.sp.getValue().toString());
				Main.settings.vorlaufzeit = Integer.parseInt(this.sp1.getValue().toString());
				// Resets the update counter and unpauses so the new station starts fresh.
				Main.settings.updateIterations=0;
				Main.settings.systemIsPaused=false;

				JLabel label = Main.settings.anzeigeHaltestelle;

				label.setText(" "+Main.settings.haltestelle);

				// The old content thread is interrupted before a new one is registered, so only
				// the new one is referenced by settings.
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

				Main.settings.transparency = s.getValue();
				Main.settings.alwaysOnTop = c.isSelected();
				Main.settings.holdPosition = h.isSelected();

				Main.settings.fenster.setAlwaysOnTop(Main.settings.alwaysOnTop);
				// Opacity takes a float in 0..1, so a slider value of 75 becomes 0.75.
				AWTUtilities.setWindowOpacity(Main.settings.fenster, new Float(Main.settings.transparency)/100);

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
