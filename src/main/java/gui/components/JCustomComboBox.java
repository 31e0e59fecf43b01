/*
 * Combo box whose arrow button gets two images loaded from resources beside this class and is
 * resized to 20 by 15. The constructor finds that button among the box's child components; the
 * last MetalComboBoxButton found is used, and one must be present. The pressed image becomes the
 * normal icon and the plain image the pressed icon.
 */
package gui.components;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.plaf.metal.MetalComboBoxButton;

public class JCustomComboBox  extends JComboBox {

	private static final long serialVersionUID = 1L;
	ImageIcon ic = new ImageIcon(this.getClass().getResource("checkIcon.png"));
	ImageIcon icp = new ImageIcon(this.getClass().getResource("checkIconPressed.png"));

	public JCustomComboBox() {
		MetalComboBoxButton bt = null;
		for(Component comp: this.getComponents()){
			if(comp instanceof MetalComboBoxButton)
				bt = (MetalComboBoxButton) comp;
		}

		bt.setComboIcon(icp);
		bt.setPressedIcon(ic);
		bt.getParent();

		bt.setSize(new Dimension(20,15));
	}

}
