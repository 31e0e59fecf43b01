/*
 * Wraps a JPopupMenu so callers add named items with their action listeners and separators, then
 * position and show it.
 */
package gui.main;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * 
 * Klasse stellt ein einfaches Popup Menü bereit
 * 
 *
 */
public class MyPopupMenu {
	private JPopupMenu menu = null;

	public MyPopupMenu(){
		this.menu = new JPopupMenu();
	}
	
	public void addMenuItem(String name, ActionListener action){
		JMenuItem menuItem = new JMenuItem(name);
		menuItem.addActionListener(action);
		menuItem.setRolloverEnabled(true);
		this.menu.add(menuItem);
	}
	
	public void addSeperator(){
		this.menu.addSeparator();
	}
	
	public void setVisible(boolean bool){
		this.menu.setVisible(bool);
	}
	
	/**
	 * JPopupMenu takes screen coordinates here; set them before setVisible so the menu opens at
	 * that point.
	 */
	public void setLocation(int x, int y){
		this.menu.setLocation(x, y);
	}
}
