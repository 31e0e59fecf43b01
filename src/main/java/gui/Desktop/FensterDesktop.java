/*
 * Builds the desktop departure window from the values in Main.settings. setStyle makes the header
 * font, sets title, position and preferred size, and then calls the header, timer, body, footer,
 * update-timer and listener builders in a fixed order. That order is needed: setTimer adds its
 * clock label to headerPanel and setUpdateTimer adds its row to footerPanel, so each must run
 * after the panel it fills exists. The station label, update label and body container are stored
 * in Main.settings fields, which is how they reach code outside this class.
 */
package gui.Desktop;

import gui.anzeige.UhrzeitAnzeige;
import gui.data.ContentThread;
import gui.main.Fenster;
import gui.main.FensterMouseListener;
import gui.main.FensterMouseListenerFactory;
import gui.main.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FensterDesktop extends Fenster {
	/**
	 * Preferred height of the header panel and its spacer; BorderLayout uses only the height for
	 * NORTH and stretches the width to fit.
	 */
	public static final int HEIGHT_HEADER = 30;
	public static final int HEIGHT_FOOTER = 30;
	
	private static final int FONT_LOWER = 10; 
	
	/**
	 * Point size for the bold header font built in setStyle.
	 */
	private static int HEIGHT_HEADER_FONT = 20;
	
	
	/**
	 * Created in setStyle and shared by the station label, the clock label and the update label,
	 * so it is null until setStyle runs.
	 */
	private Font font 					= null;
	private JPanel headerPanel 			= null;
	private JPanel footerPanel 			= null;
	
	/**
	 * Einstellt die Überschrift mit Logo und Haltestellenname
	 */
	@Override
	protected void setHeader() {
		headerPanel = new JPanel();
		headerPanel.setBackground(Main.settings.colorBackgroundHeader);
		headerPanel.setPreferredSize(new Dimension(getWidth(),HEIGHT_HEADER));
		headerPanel.setLayout(new BorderLayout());
		
		JPanel container = new JPanel();
		container.setBackground(Main.settings.colorBackgroundHeader);
		container.setLayout(new BorderLayout());
		
		ImageIcon ii = new ImageIcon(Main.settings.imageHeader);
		JLabel label = new JLabel(ii);
		
		JLabel space = new JLabel();
		// A 5-pixel gap on the left edge before the logo.
		space.setPreferredSize(new Dimension(5,HEIGHT_HEADER));
		
		container.add(space, BorderLayout.WEST);
		container.add(label, BorderLayout.CENTER);
		
		// The leading space keeps the station name from touching the logo.
		String haltestelle = " " + Main.settings.haltestelle;
		JLabel haltestelleLabel = new JLabel(haltestelle);
		haltestelleLabel.setFont(font);
		haltestelleLabel.setOpaque(true);
		haltestelleLabel.setBackground(Main.settings.colorBackgroundHeader);
		haltestelleLabel.setForeground(Main.settings.colorForegroundHeader);
		// Stored in the settings so the station name can be changed after the window is built.
		Main.settings.anzeigeHaltestelle = haltestelleLabel;
		
		container.add(haltestelleLabel, BorderLayout.EAST);
		
		// The logo and name block goes WEST, which leaves EAST free for the clock that setTimer
		// adds.
		headerPanel.add(container, BorderLayout.WEST);
		getContentPane().add(headerPanel, BorderLayout.NORTH);
	}

	/**
	 * Einstellt eine Timeranzeige
	 */
	@Override
	protected void setTimer() {
		JLabel label = new JLabel();
		label.setFont(font);
		label.setForeground(Main.settings.colorForegroundHeader);
		// Needs headerPanel from setHeader; called first, this line would throw a
		// NullPointerException.
		headerPanel.add(label, BorderLayout.EAST);
		
		// The clock gets its label and runs on its own thread named "Uhrzeit", so the window build
		// does not wait for it.
		UhrzeitAnzeige ua = new UhrzeitAnzeige(label);
		Thread thread = new Thread(ua);
		thread.setName("Uhrzeit");
		thread.start();
	}

	/**
	 * Unterste Zeile mit dem Footer-Logo
	 */
	@Override
	protected void setFooter() {
		footerPanel = new JPanel();
		footerPanel.setBackground(Main.settings.colorBackgroundHeader);
		footerPanel.setPreferredSize(new Dimension(getWidth(),HEIGHT_FOOTER));
		footerPanel.setLayout(new BorderLayout());
		
		ImageIcon ii = new ImageIcon(Main.settings.imageFooter);
		JLabel label = new JLabel(ii);
		
		JLabel space = new JLabel();
		space.setPreferredSize(new Dimension(5,HEIGHT_FOOTER));
		
		JPanel container = new JPanel();
		container.setBackground(Main.settings.colorBackgroundHeader);
		container.setLayout(new BorderLayout());
		
		container.add(label, BorderLayout.WEST);
		container.add(space, BorderLayout.EAST);

		// The footer logo sits at the right; setUpdateTimer later fills the WEST slot of the same
		// panel.
		footerPanel.add(container, BorderLayout.EAST);
		getContentPane().add(footerPanel, BorderLayout.SOUTH);

		setIconImage(Main.settings.imageFooter);
	}

	/**
	 * Anzeige des nächsten Updates und das Refreshbutton
	 */
	@Override
	protected void setUpdateTimer() {
		JLabel label = new JLabel(" Nächste Aktualisierung: ");
		
		ImageIcon icon = new ImageIcon(Main.settings.imageRefreshButton);
		JButton button = new JButton(icon);
		button.setSize(new Dimension(30,30));
		button.setBorder(null);
		button.setFocusPainted(false);
		button.setToolTipText("Jetzt aktualisieren");
		// Alpha 0 gives the button a fully transparent background, so only the icon shows on the
		// header color.
		button.setBackground(new Color(0,0,0,0));

		button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// A manual refresh interrupts the update thread if there is one; a new
				// ContentThread is created and stored only when a content thread already exists,
				// so pressing the button with none set starts nothing.
				Thread thread = Main.settings.getThreadContent();
				Thread updateThread = Main.settings.getThreadUpdate();
				if (updateThread!= null) {
					updateThread.interrupt();
				}
				if (thread != null) {
					thread.interrupt();
					ContentThread ct = new ContentThread();
					Main.settings.setThreadContent(ct);
				}
			}
		});
		
		label.setFont(font);
		label.setForeground(Main.settings.colorForegroundHeader);
		Main.settings.anzeigeUpdateTimer = label;

		JPanel container = new JPanel();
		container.setLayout(new BorderLayout());
		container.setBackground(Main.settings.colorBackgroundHeader);
		container.add(button, BorderLayout.WEST);
		container.add(label, BorderLayout.EAST);
		
		footerPanel.add(container, BorderLayout.WEST);
	}
	
	@Override
	protected void setBody() {
		JPanel container = new JPanel();
		container.setLayout(new BorderLayout());
		container.setBackground(Color.black);
		
		// The body stays empty here; content is placed into it through this settings field.
		Main.settings.anzeigeContainer = container;
		
		getContentPane().add(container, BorderLayout.CENTER);
	}

	
	/**
	 * Setz den grundlegen Fenster-Style
	 */
	@Override
	protected void setStyle()  {
		// The font has to exist before the builders below run, because they hand it to their
		// labels.
		font = new Font(Main.settings.fontFamilyHeader, Font.BOLD, HEIGHT_HEADER_FONT);
		
		setTitle("RNV Abfahrtsmonitor");
		setLayout(new BorderLayout());
		setLocation(Main.settings.position.x, Main.settings.position.y);
		setPreferredSize(new Dimension(Main.settings.fensterBreite, Main.settings.fensterHoehe));

		setHeader();
		setTimer();
		setBody();
		setFooter();
		setUpdateTimer();		
		setListener();
	}


	@Override
	protected void setListener() {
		FensterMouseListenerFactory factory	= new FensterMouseListenerFactory();
		FensterMouseListener listener 			= factory.createFensterMouseListener("DESKTOP");
		
		addMouseListener(listener);
		addMouseMotionListener(listener);
	}
}
//END OF FensterDesktop
