/*
 * JLayeredPane subclass that adds no fields or behaviour of its own.
 */
package gui.components;

import javax.swing.JLayeredPane;

public class LayeredPaneXtended extends JLayeredPane {

	
}
