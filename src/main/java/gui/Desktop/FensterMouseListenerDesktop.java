/*
 * Lets the user drag the desktop frame with the left mouse button and opens a context menu on the
 * platform popup trigger. A left press stores the grab point, each drag moves the frame by the
 * pointer's offset from that point unless holdPosition is set, and release ends the drag. Both
 * menu actions end the JVM, one after deleting the registry settings and one after saving them.
 */
package gui.Desktop;

import gui.frame.WidgetDesktopFrame;
import gui.main.FensterMouseListener;
import gui.main.Main;
import gui.settings.RegistrySettings;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class FensterMouseListenerDesktop extends FensterMouseListener {

	/**
	 * The press point, relative to the component, recorded only on a left-button press and read by
	 * mouseDragged.
	 */
	private Point location;
	private boolean mousedown;
	private final WidgetDesktopFrame fenster;
	private JPopupMenu popup;

	public FensterMouseListenerDesktop(WidgetDesktopFrame fenster) {
		this.fenster = fenster;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		// Press, release and click all check for the popup trigger, because platforms differ in
		// which of these events reports it.
		checkPopupMenu(e);
		if (e.getButton() == MouseEvent.BUTTON1) {
			if (popup != null) {
				popup.setVisible(false);
			}
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (mousedown) {
			if (!Main.settings.holdPosition) {
				Point point = fenster.getLocation();
				// Frame at (100,200), pressed at (10,5), drag at (30,25): the new position is
				// (120,220), and the grab point stays under the pointer.
				Main.settings.position.x = point.x + e.getX() - location.x;
				Main.settings.position.y = point.y + e.getY() - location.y;
				fenster.setLocation(Main.settings.position.x, Main.settings.position.y);
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		checkPopupMenu(e);
		if (e.getButton() == MouseEvent.BUTTON1) {
			location = e.getPoint();
			mousedown = true;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		checkPopupMenu(e);
		if (e.getButton() == MouseEvent.BUTTON1) {
			mousedown = false;
		}
	}

	@Override
	protected void makePopupMenu(MouseEvent e) {
		popup = new JPopupMenu();
		JMenuItem mi	= new JMenuItem("Einstellungen");

		mi = new JMenuItem("Anwendung deinstallieren");
		ActionListener deleteListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RegistrySettings.deleteRegistrySettings();
				System.exit(0);
			}
		};
		mi.addActionListener(deleteListener);
		popup.add(mi);
		popup.addSeparator();

		mi = new JMenuItem("Schlie\u00dfen");
		ActionListener closeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RegistrySettings.saveRegistrySettings();
				System.exit(0);
			}
		};
		mi.addActionListener(closeListener);
		popup.add(mi);

		popup.setVisible(true);
		// Event coordinates are relative to the component, so the frame's position is added to
		// place the menu.
		popup.setLocation(e.getX() + fenster.getX(), e.getY() + fenster.getY());
	}

	@Override
	protected void checkPopupMenu(MouseEvent e) {
		// Any open menu is hidden and dropped first, so only one menu exists at a time.
		if (e.isPopupTrigger()) {
			if (popup != null) {
				popup.setVisible(false);
				popup = null;
			}
			makePopupMenu(e);
		}
	}
}
//END OF FensterMouseListenerDesktop
