/*
 * A small dialog asks for a client ID: a label and a text field sit stacked in the north area, and
 * the button on the east copies the field's text into clientId and hides the dialog. Callers
 * should read getClientId only after the dialog has closed.
 */
package gui.main;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialogConfigErstellen extends JDialog {
	
	/**
	 * Stays null until the button is pressed; an empty field then gives an empty string, not null.
	 */
	private String clientId = null;
	private JTextField textfield = null;
	
	public String getClientId() {
		return this.clientId;
	}
	
	public DialogConfigErstellen(){
		
		setLayout(new BorderLayout());
		
		JPanel container = new JPanel();
		container.setLayout(new GridLayout(0,1));
		
		JLabel label = new JLabel(" Bitte geben Sie eine eindeutige Client ID ein:     ");	
		container.add(label);
		
		JTextField tf = new JTextField();
		textfield = tf;
		container.add(tf);
		add(container, BorderLayout.NORTH);
		
		
		JButton button = new JButton("Erstellen");
		button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				String text = DialogConfigErstellen.this.textfield.getText();
				DialogConfigErstellen.this.clientId = text;
				DialogConfigErstellen.this.setVisible(false);
			}
		});
		
		add(button, BorderLayout.EAST);
		pack();
		
	}

}
