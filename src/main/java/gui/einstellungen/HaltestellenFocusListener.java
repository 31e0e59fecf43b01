/*
 * Fills the line combo box with "alle" followed by the lines of the chosen station. This happens
 * when the station box gains focus with a non-empty selection. The focus flag blocks refilling
 * until the station popup closes again, so repeated focus events do not rebuild the list.
 */
package gui.einstellungen;

import gui.data.Linie;
import gui.main.Main;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class HaltestellenFocusListener implements FocusListener, PopupMenuListener {
	private final JComboBox comboHaltestelle;
	private final JComboBox comboLinie;
	private int ticker = 0;
	/**
	 * Set when the lines are loaded and cleared when the station popup closes, which allows the
	 * next reload.
	 */
	private boolean focus = false;
	public HaltestellenFocusListener(JComboBox comboHaltestelle, JComboBox comboLinie) {
		this.comboHaltestelle = comboHaltestelle;
		this.comboLinie = comboLinie;
	}

	private void setLinie() {
		String haltestelle = (String)this.comboHaltestelle.getSelectedItem();
		Linie linie = Main.settings.linienVerlaeufe;
		// The selected name must resolve to a station that has a line list, because the loop below
		// reads its length.
		String[] line = linie.getLineStrings(Main.settings.getStationByName(haltestelle));
		
		this.comboLinie.removeAllItems();
		this.comboLinie.addItem("alle");
		for(int i = 0; i < line.length; i++ ) {
			this.comboLinie.addItem(line[i]);
		}
			// Hiding and then showing the line box makes it redraw with the new items.
			this.comboLinie.setVisible(false);
			this.comboLinie.setVisible(true);
		
		ticker = 1;
	}	
	
	public void focusGained(FocusEvent e) {
		// Throws NullPointerException if nothing is selected, since equals is called on the
		// selected item.
		if (!this.comboHaltestelle.getSelectedItem().equals("")&& !focus) {
			focus = true;
			setLinie();
		}
	}
	public void focusLost(FocusEvent e) {}
	
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		focus = false;
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {}
}
