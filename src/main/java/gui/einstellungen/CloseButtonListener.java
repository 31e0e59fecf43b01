/*
 * Hides the given settings dialog when its button fires, without disposing it, so it can be
 * reopened.
 */
package gui.einstellungen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CloseButtonListener implements ActionListener{
	private Einstellungen fenster;
	
	public CloseButtonListener(Einstellungen fenster) {
		this.fenster = fenster;
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
		this.fenster.setVisible(false);
	}
}
