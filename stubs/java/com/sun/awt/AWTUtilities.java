package com.sun.awt;

import java.awt.Color;
import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.Window;

/**
 * Stand-in for Java 8's com.sun.awt.AWTUtilities, which Java 17 no longer has: the two members the
 * program calls, handed on to java.awt.Window. Where the screen cannot show the translucency, the
 * window stays as it is.
 */
public class AWTUtilities {

	public static void setWindowOpaque(Window window, boolean opaque) {
		if (!window.getGraphicsConfiguration().getDevice().isWindowTranslucencySupported(WindowTranslucency.PERPIXEL_TRANSLUCENT)) {
			return;
		}
		Color c = window.getBackground() != null ? window.getBackground() : Color.black;
		window.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), opaque ? 255 : 0));
	}

	public static void setWindowOpacity(Window window, float opacity) {
		if (!window.getGraphicsConfiguration().getDevice().isWindowTranslucencySupported(WindowTranslucency.TRANSLUCENT)) {
			return;
		}
		window.setOpacity(opacity);
	}
}
