/*
 * On each resize, stores the component's new width and height in Main.settings, then repaints the
 * given Tabelle; the other three events do nothing.
 */
package gui.anzeige;

import gui.main.Main;

import java.awt.event.ComponentListener;

public class MyComponentListener implements ComponentListener{
		
		private final Tabelle tabelle;
		
		public MyComponentListener(Tabelle tabelle){
			this.tabelle = tabelle;
		}
		
		public void componentResized(java.awt.event.ComponentEvent e){
			// The size is stored before paint is called, so the repaint runs after the settings
			// hold the new size.
			Main.settings.fensterBreite=(int) e.getComponent().getSize().getWidth();
			Main.settings.fensterHoehe = (int) e.getComponent().getSize().getHeight();
			this.tabelle.paint();
		}
		public void componentMoved(java.awt.event.ComponentEvent e){
			
		}
		public void componentShown(java.awt.event.ComponentEvent e){
			
		}
		public void componentHidden(java.awt.event.ComponentEvent e){
			
		}
	}
