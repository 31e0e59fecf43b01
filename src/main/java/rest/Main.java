/*
 * Opens a test setup of two undecorated windows that show the bg.png image loaded next to this
 * class, each passed to AWTUtilitiesWrapper.setWindowOpaque with false. The JWindow is sized and
 * packed, while the JFrame holds the image and a text label, is made visible and exits the program
 * when closed.
 */
package rest;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class Main {
	JWindow frame = new JWindow();
	
	public Main (){
		init();
	}
	
	private void init(){
		// This replaces the JWindow already created by the field initializer.
		frame = new JWindow();
		
		// pack() below overrides this size with the preferred size of the content, which includes
		// the 293 by 255 image label.
		frame.setSize(new Dimension(600, 400));
		frame.setLocation(200, 200);
		Container c = frame.getContentPane();
		
		JPanel p = new JPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		c.setLayout(new GridBagLayout());
		p.add(new JLabel("LaLAlALlA"));
		
		// getResource looks up bg.png relative to the rest package and returns null if the file is
		// missing.
		JLabel img = new JLabel(new ImageIcon(getClass().getResource("bg.png")));
		img.setPreferredSize(new Dimension(293, 255));
		c.add(img, gbc);
		frame.pack();
		
		AWTUtilitiesWrapper.setWindowOpaque(frame, false);
		
		JFrame wnd = new JFrame();
		wnd.setUndecorated(true);
		URL bg = getClass().getResource("bg.png");
		
		ImageIcon ico = new ImageIcon(bg);
		JLabel label = new JLabel(ico);
		label.setPreferredSize(new Dimension(293, 255));
		JLabel label2 = new JLabel("digns");

		Container pan = wnd.getContentPane();
		pan.setLayout(new GridBagLayout());
		GridBagConstraints gbc2 = new GridBagConstraints();
		pan.add(label, gbc2);
		pan.add(label2, gbc2);

		
		wnd.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		AWTUtilitiesWrapper.setWindowOpaque(wnd, false);
		wnd.pack();
		// Setting the size after pack() overrides the packed size, so the frame shows at 400 by
		// 500.
		wnd.setSize(400, 500);
		wnd.setVisible(true);
	}
	
	public static void main (String [] args){
		new Main();
	}
}
