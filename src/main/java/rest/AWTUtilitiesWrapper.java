package rest;

import com.sun.awt.AWTUtilities;

import java.awt.Window;

/**
 * Lets the demo reach the window translucency calls in one place.
 */
public class AWTUtilitiesWrapper {

	public static void setWindowOpaque(Window window, boolean opaque) {
		AWTUtilities.setWindowOpaque(window, opaque);
	}
}
