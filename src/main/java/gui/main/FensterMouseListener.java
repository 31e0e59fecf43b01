/*
 * Abstract base that joins the click and motion listener interfaces in one type and leaves every
 * handler and both popup-menu hooks to subclasses, which can then be added to a frame as one
 * listener object.
 */
package gui.main;

import gui.frame.WidgetDesktopFrame;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;

public abstract class FensterMouseListener implements MouseListener, MouseMotionListener {

	private Point location; 
	private boolean mousedown;
	private WidgetDesktopFrame fenster;
	private JPopupMenu popup;
	
	public FensterMouseListener(){
		
	}
	
	/**
	 * Keeps the desktop frame a subclass acts on; the no-argument constructor leaves it null.
	 */
	public FensterMouseListener(WidgetDesktopFrame fenster) {
		this.fenster = fenster;		
	}

	@Override
	public abstract void mouseClicked(MouseEvent e);

	@Override
	public abstract void mousePressed(MouseEvent e); 

	@Override
	public abstract void mouseReleased(MouseEvent e);

	@Override
	public abstract void mouseEntered(MouseEvent e);

	@Override
	public abstract void mouseExited(MouseEvent e);
	
	@Override
	public abstract void mouseDragged(MouseEvent e);
	
	@Override
	public abstract void mouseMoved(MouseEvent e);
	
	protected abstract void makePopupMenu(MouseEvent e);
	protected abstract void checkPopupMenu(MouseEvent e);
}
