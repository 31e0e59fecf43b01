/*
 * Starts rest.Main on the event thread and checks the window it shows, found by its label text:
 * undecorated, 400 by 500 pixels, not opaque, and with a background image label 293 pixels wide.
 */
package gui;

import static org.junit.jupiter.api.Assertions.*;
import static support.TestSupport.*;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class RestMainTest {

	@Test
	void showsTheUndecoratedNonOpaqueWindow() throws Exception {
		onEdt(() -> rest.Main.main(new String[0]));
		JFrame window = find(JFrame.class, f -> find(f, JLabel.class, l -> "digns".equals(l.getText())) != null);
		assertTrue(window.isShowing());
		assertTrue(window.isUndecorated());
		assertEquals(400, window.getWidth());
		assertEquals(500, window.getHeight());
		assertFalse(window.isOpaque());
		// the background image comes from the class path
		assertEquals(293, find(window, JLabel.class, l -> l.getIcon() != null).getIcon().getIconWidth());
	}
}
