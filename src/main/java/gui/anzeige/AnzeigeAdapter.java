/*
 * On the "Desktop" product, passes rows to one shared Tabelle, which is created and cached in
 * Main.settings the first time.
 */
package gui.anzeige;

import gui.main.Main;

public class AnzeigeAdapter {
	
	public void paint(String[][] content){
		//tabelle ensprechend vorbereiten
		if(Main.settings.product.equals("Desktop")){
			Tabelle tab = null;
			if(Main.settings.tabelle == null){
				tab = new Tabelle();
				Main.settings.tabelle = tab;
			}else{
				tab = Main.settings.tabelle;
			}
			tab.addContent(content);
			tab.paint();
		}
		
	}
	
	
}
