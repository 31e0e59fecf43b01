/*
 * Draws a one-pixel gray line along the bottom of a component and reserves exactly that pixel as
 * bottom inset, so the content does not cover it.
 */
package gui.anzeige;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * The line under a row of the departure table.
 */
public class TabelleBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		g.setColor(Color.gray);
		// The row at y + height - 1 is the last pixel row inside the border area.
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(0, 0, 1, 0);
	}
}
