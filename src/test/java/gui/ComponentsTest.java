/*
 * Checks four small Swing pieces on their own: the combo box's replaced arrow icon, the client-id
 * dialog, the popup menu's clicks, and the panel whose layout follows a type number. The dialog
 * and menu steps run on the event thread, and each result is read after that call returns.
 */
package gui;

import static org.junit.jupiter.api.Assertions.*;
import static support.TestSupport.*;

import gui.components.JCustomComboBox;
import gui.main.DialogConfigErstellen;
import gui.main.MyPopupMenu;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.plaf.metal.MetalComboBoxButton;

import org.junit.jupiter.api.Test;

import rest.CustomPanel;

class ComponentsTest {

	@Test
	void customComboBoxShowsItsOwnArrow() {
		// The arrow button is found inside the combo box. Its icon is 20 pixels wide, and the
		// pressed state uses a different icon object.
		MetalComboBoxButton arrow = find(new JCustomComboBox(), MetalComboBoxButton.class, b -> true);
		assertEquals(20, ((ImageIcon) arrow.getComboIcon()).getIconWidth());
		assertNotSame(arrow.getComboIcon(), arrow.getPressedIcon());
	}

	@Test
	void dialogConfigErstellenTakesTheClientId() throws Exception {
		DialogConfigErstellen dialog = new DialogConfigErstellen();
		// The dialog has no id until it is confirmed.
		assertNull(dialog.getClientId());
		// Typing and clicking Erstellen store the text as the client id and hide the dialog.
		onEdt(() -> {
			dialog.setVisible(true);
			find(dialog, JTextField.class, f -> true).setText("widget-42");
			button(dialog, "Erstellen").doClick();
		});
		assertEquals("widget-42", dialog.getClientId());
		assertFalse(dialog.isVisible());
	}

	@Test
	void myPopupMenuShowsItsItemsInOrder() throws Exception {
		MyPopupMenu menu = new MyPopupMenu();
		List<String> clicked = new ArrayList<>();
		menu.addMenuItem("Einstellungen", e -> clicked.add("Einstellungen"));
		menu.addSeperator();
		menu.addMenuItem("Schließen", e -> clicked.add("Schließen"));
		onEdt(() -> {
			menu.setLocation(50, 50);
			menu.setVisible(true);
		});
		// Only the clicked item's listener runs, so the list holds just that one entry.
		onEdt(() -> find(JMenuItem.class, m -> m.getText().equals("Schließen")).doClick());
		assertEquals(List.of("Schließen"), clicked);
		onEdt(() -> menu.setVisible(false));
	}

	@Test
	void customPanelBuildsTheChosenLayout() {
		// Types 0 to 3 choose Flow, Border, Grid and GridBag layout, and type 4 gives FlowLayout
		// again. Each panel shows a label naming its layout.
		Class<?>[] layouts = { FlowLayout.class, BorderLayout.class, GridLayout.class, GridBagLayout.class, FlowLayout.class };
		String[] names = { "FlowLayout", "BorderLayout", "GridLayout", "GridBagLayout", "FlowLayout" };
		for (int type = 0; type < 5; type++) {
			CustomPanel panel = new CustomPanel(type);
			assertEquals(layouts[type], panel.getLayout().getClass());
			String name = names[type];
			assertNotNull(find(panel, JLabel.class, l -> name.equals(l.getText())));
		}
		// The border panel holds five components and the grid panel nine.
		assertEquals(5, new CustomPanel(1).getComponentCount());
		assertEquals(9, new CustomPanel(2).getComponentCount());
	}
}
