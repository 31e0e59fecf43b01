/*
 * Filters an editable station combo box as the user types, replacing its items with the stations
 * whose names contain the typed text. keyPressed records whether the key was navigation, and
 * keyReleased then filters only after other keys.
 */
package gui.einstellungen;

import gui.main.Main;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

public class ComboListener implements KeyListener {

	/*
	 * Setup Filtered Combo Box
	 */ 

	private final JComboBox cb;
	/**
	 * Set in keyPressed and read in the following keyReleased, so arrow and Enter presses move
	 * through the list without refiltering it.
	 */
	private boolean wasArrow = false;
	private final List<String> station;

	public ComboListener(JComboBox cb, List<String> station) {
		this.cb = cb;
		this.station = station;
	}
	@Override
	public void keyTyped(KeyEvent e) {
	}
	@Override
	public void keyPressed(KeyEvent e) {
		// Ignore arrow keys and enter
		if (e.getKeyCode() == KeyEvent.VK_RIGHT 
				|| e.getKeyCode() == KeyEvent.VK_LEFT 
				|| e.getKeyCode() == KeyEvent.VK_UP 
				|| e.getKeyCode() == KeyEvent.VK_DOWN
				|| e.getKeyCode() == KeyEvent.VK_ENTER) {
			wasArrow = true;
		} else {
			wasArrow = false;
		}
	}
	@Override
	public void keyReleased(KeyEvent e) {
		filterEntry(e);
	}

	private void filterEntry(KeyEvent e) {
		JTextComponent tf = (JTextComponent) cb.getEditor().getEditorComponent();
		String input = tf.getText();

		// Escape restores the current station name and fires the combo's first action listener;
		// this expects at least one listener to be registered.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			tf.setText(Main.settings.haltestelle);
			ActionEvent evt = new ActionEvent(new Object(), 1, "") {};
			cb.getActionListeners()[0].actionPerformed(evt);
			return;
		}

		ArrayList<String> result = new ArrayList<String>();

		// Search for Matches
		if (!wasArrow) {
			if (!input.equals("")) {
				for (String s : station) {
					// Matching ignores case and looks for a substring, e.g. input "bahn" matches
					// "Hauptbahnhof".
					if (s.toLowerCase().indexOf(input.toLowerCase()) != -1) {
						result.add(s);
					}
				}
			} else {
				// Empty input brings back the full station list.
				result.addAll(station);
			}

			cb.removeAllItems();

			// Add Matches as Items to ComboBox

			for (String s : result) {
				cb.addItem(s);
			}

			// Clear the selection and reopen the popup to show the filtered list

			cb.setSelectedIndex(-1);
			cb.setPopupVisible(false);
			cb.setPopupVisible(true);
		}

		// Puts the typed text back, since clearing the items and the selection above can replace
		// the editor content.
		tf.setText(input);
	}

}
