/*
 * Opens a fresh settings dialog when the preferences button is clicked and hides the popup menu
 * first.
 */
package gui.einstellungen;

import gui.Desktop.EinstellungenDesktop;
import gui.frame.WidgetDesktopFrame;
import gui.main.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

public class EinstellungenListener implements ActionListener {
	private final JPopupMenu popup;

	public EinstellungenListener(JPopupMenu pop, WidgetDesktopFrame fenster) {
		this.popup = pop;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Acts only if the source is a JButton whose icon equals the main window's preference
		// icon; any other source returns at once.
		if (!((JButton)e.getSource()).getIcon().equals(Main.settings.fenster.getIconPrefButton())) {
			return;
		} else { 
			this.popup.setVisible(false);

			// Factory Class
			new EinstellungenFactory ();

			// EinstellungenDesktop
			if (Main.settings.einstellungenDesktop != null && !Main.settings.einstellungenDesktop.isVisible()) {
				Main.settings.einstellungenDesktop = new EinstellungenDesktop();
				Main.settings.einstellungenDesktop.setVisible(true);
			} 

		}
	}
}
