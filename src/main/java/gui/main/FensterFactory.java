/*
 * Builds a window for a type string; only "Desktop" yields one, after writing 400 into Main's
 * shared width and height, and any other type returns null.
 */
package gui.main;

import gui.Desktop.FensterDesktop;

import javax.swing.JFrame;

public class FensterFactory {
	
	public Fenster createFenster(String type){
		
		Fenster fenster = null;
		
			if (type.equals("Desktop")) {
				Main.WIDTH = 400;
				Main.HEIGHT = 400;
				fenster = new FensterDesktop();
				fenster.addWindowListener(new FensterWindowListener());
				fenster.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				fenster.setUndecorated(true);
				fenster.setStyle();
			}
		
		return fenster;

	}

}
