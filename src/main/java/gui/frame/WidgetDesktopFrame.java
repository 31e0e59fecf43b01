/*
 * Builds and refreshes an undecorated, see-through departure board window from shared values in
 * Main.settings. init must run first because it creates both layered panes; startLayout then loads
 * icons, places the fixed chrome and shows the window. Each refreshData call copies the departure
 * table, removes the previous content-layer components and lays out new rows, the ticker, the
 * station name and the bottom timer label. Labels built here are also stored back in
 * Main.settings, and a blink thread reads the shared pause flag while the board stays paused.
 */
package gui.frame;

import com.sun.awt.AWTUtilities;

import gui.anzeige.Lauftext;
import gui.components.Clock;
import gui.einstellungen.EinstellungenListener;
import gui.main.FensterMouseListener;
import gui.main.FensterMouseListenerFactory;
import gui.main.Main;
import gui.settings.RegistrySettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.net.URL;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class WidgetDesktopFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Main drawing surface; fixed chrome sits in layer 0 and per-refresh rows in layer 20, so
	 * refresh can remove the content layer without touching the chrome.
	 */
	public JLayeredPane layerpane;
	/**
	 * Bottom strip holding the preferences and refresh buttons plus the next-update label.
	 */
	private JLayeredPane layerpaneBottom;

	private JButton buttonRefresh = new JButton();
	private JButton buttonPreferences = new JButton();

	private WidgetLabel labelWay = new WidgetLabel();
	private WidgetLabel labelLine = new WidgetLabel();
	private WidgetLabel labelTime = new WidgetLabel();
	private JLabel labelType = new JLabel();

	public JLabel labelRefresh = new JLabel();
	private WidgetLabel labelStation = new WidgetLabel();
	private JLabel labelTicker = new JLabel();

	private ImageIcon iconBackground, iconClose, iconBottomBar, iconSeparator, iconPrefButton, iconPrefButtonDisabled, iconRefreshButton, iconBlueBar, iconBus, iconTram, iconWebu, iconRefreshHover;

	/**
	 * In a JLayeredPane higher layer numbers paint on top, so layer 20 content always covers the
	 * layer 0 background image.
	 */
	private static final Integer LAYER_BACKGROUND = new Integer(0);
	private static final Integer LAYER_CONTENT = new Integer(20);

	/**
	 * Collects the row labels and type icons added during a layout pass; cleared in remover
	 * together with the content layer.
	 */
	private final LinkedList<JLabel> pointer = new LinkedList<JLabel>();
	/**
	 * Departure rows as read in layoutData: index 0 line, 1 direction, 2 departure time, 3 vehicle
	 * type.
	 */
	public String[][] data;
	private ImageIcon iconMinimize;

	// initialisiert Fenster / Frame
	public void init() {

		// Width 339 and base height 490 are also the reference values the row-count resize in
		// layoutData starts from.
		this.setTitle("RNV Desktop Widget");
		layerpane = new JLayeredPane();
		layerpaneBottom = new JLayeredPane();
		layerpane.setPreferredSize(new Dimension(339, 490));

		this.setSize(new Dimension(339, 490));
		this.setLayout(new BorderLayout());

		/**
		 * Fenster soll bei Wiederherstellen öfter mal neuzeichnen!
		 */
		this.addWindowStateListener(new WindowStateListener() {

			@Override
			public void windowStateChanged(WindowEvent e) {
				if (e.getNewState() == JFrame.NORMAL)
					WidgetDesktopFrame.this.repaint();
			}
		});

		this.setUndecorated(true);

		String os = System.getProperty("os.name").toLowerCase();

		// On Linux-like systems only the content pane gets a fully transparent colour; elsewhere
		// window opacity comes from the transparency percentage, e.g. 80 gives 80 / 100 = 0.8.
		if (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0) {
			this.getContentPane().setBackground(new Color(0, 0, 0, 0));
		}
		else {
			AWTUtilities.setWindowOpaque(this, false);
			AWTUtilities.setWindowOpacity(Main.settings.fenster, new Float(Main.settings.transparency) / 100);
		}
	}

	/**
	 * Order matters: icons must be loaded before layoutComponents builds labels and buttons from
	 * them, and both panes must exist, which only init guarantees.
	 */
	public void startLayout() {

		getImages();
		layoutComponents();
		finishLayoutComponents();
	}

	/**
	 * The refresh button is disabled by its own click handler and enabled again only here, after
	 * the rows are rebuilt.
	 */
	public void refreshData() {
		getData();
		remover();
		layoutData();
		buttonRefresh.setEnabled(true);
	}

	/**
	 * Removes everything in the content layer, which includes the rows, separators, ticker and
	 * station label, plus the bottom-strip update label held in labelRefresh.
	 */
	private void remover() {
		// Creates the panes when refresh runs before init, so the removals below cannot hit a null
		// pane.
		if (layerpane == null) {
			init();
		}

		for (Component c : layerpane.getComponentsInLayer(LAYER_CONTENT)) {
			layerpane.remove(c);
		}
		pointer.clear();

		layerpane.remove(labelStation);
		layerpane.remove(labelTicker);

		layerpaneBottom.remove(labelRefresh);
	}

	/**
	 * Adds the panes to the frame and makes it visible; the bottom strip is 39 pixels high below
	 * the main pane.
	 */
	private void finishLayoutComponents() {
		this.getContentPane().add(layerpane, BorderLayout.CENTER);
		layerpaneBottom.setPreferredSize(new Dimension(338, 39));
		this.getContentPane().add(layerpaneBottom, BorderLayout.SOUTH);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		this.setVisible(true);
	}

	/**
	 * Fixed, non-data parts of the window; the absolute bounds assume the layered panes have no
	 * layout manager.
	 */
	public void layoutComponents() {
		JLabel labelBackground = new JLabel(iconBackground);
		labelBackground.setBounds(0, 0, 338, 521);
		labelBackground.setName("background");

		JLabel labelBlueBar = new JLabel(iconBlueBar);
		labelBlueBar.setBounds(10, 130, 311, 23);

		JLabel labelSeparator = new JLabel(iconSeparator);
		labelSeparator.setBounds(0, 680, 41, 26);

		final JButton buttonClose = new JButton(iconClose);
		buttonClose.setBorder(null);
		buttonClose.setFocusPainted(false);
		buttonClose.setContentAreaFilled(false);
		buttonClose.setBackground(new Color(0, 0, 0, 0));
		buttonClose.setBounds(313, 28, 12, 14);
		// Settings are written before exiting, which the window's EXIT_ON_CLOSE path would not do.
		buttonClose.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				RegistrySettings.saveRegistrySettings();
				System.exit(0);
			}
		});

		final JButton buttonMinimize = new JButton(iconMinimize);
		buttonMinimize.setBorder(null);
		buttonMinimize.setFocusPainted(false);
		buttonMinimize.setContentAreaFilled(false);
		buttonMinimize.setBackground(new Color(0, 0, 0, 0));
		buttonMinimize.setBounds(299, 28, 12, 14);
		buttonMinimize.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				WidgetDesktopFrame.this.setState(JFrame.ICONIFIED);
			}
		});

		Clock c = new Clock();
		c.setBounds(236, 0, 100, 100);
		// The clock gets its own thread so its updates do not depend on the refresh cycle.
		Thread t = new Thread(c);
		t.start();

		JLabel labelBottomBar = new JLabel(iconBottomBar);
		labelBottomBar.setBounds(0, 0, 339, 35);

		buttonPreferences = new JButton(iconPrefButton);
		buttonPreferences.setBorder(null);
		buttonPreferences.setContentAreaFilled(false);
		buttonPreferences.setFocusPainted(false);
		buttonPreferences.setContentAreaFilled(false);
		buttonPreferences.setBackground(new Color(0, 0, 0, 0));

		buttonPreferences.setBounds(0, -1, 41, 31);
		buttonPreferences.addActionListener(new EinstellungenListener(new JPopupMenu(), this));
		buttonPreferences.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});

		buttonRefresh = new JButton(iconRefreshButton);
		buttonRefresh.setBorder(null);
		buttonRefresh.setContentAreaFilled(false);
		buttonRefresh.setFocusPainted(false);
		buttonRefresh.setBackground(new Color(0, 0, 0, 0));
		buttonRefresh.setBounds(290, 5, 23, 22);
		buttonRefresh.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Refresh-Button sperren, bis die Daten neu aufgebaut sind
				WidgetDesktopFrame.this.buttonRefresh.setEnabled(false);
				// The refresh itself is triggered through the settings object; the button stays
				// disabled until refreshData runs again.
				Main.settings.doWakeUp();
			}
		});
		// ========================================================
		// ================ Labels: Linie, Ziel, Abfahrt ==========
		// ========================================================
		WidgetLabel lLine = new WidgetLabel("Linie");
		lLine.setBounds(16, 134, 30, 12);

		WidgetLabel lDirection = new WidgetLabel("Ziel");
		lDirection.setBounds(76, 134, 30, 12);

		WidgetLabel lTime = new WidgetLabel("Abfahrt");
		lTime.setBounds(270, 134, 50, 12);
		// ========================================================

		layerpane.add(buttonClose, LAYER_BACKGROUND);
		layerpane.add(buttonMinimize, LAYER_BACKGROUND);
		layerpane.add(c, LAYER_BACKGROUND);
		layerpane.add(lLine, LAYER_BACKGROUND);
		layerpane.add(lDirection, LAYER_BACKGROUND);
		layerpane.add(lTime, LAYER_BACKGROUND);
		layerpane.add(labelBlueBar, LAYER_BACKGROUND);
		layerpane.add(labelSeparator, LAYER_BACKGROUND);
		// Within one layer, JLayeredPane puts later additions underneath earlier ones, so adding
		// the background last keeps it below the buttons and captions.
		layerpane.add(labelBackground, LAYER_BACKGROUND);

		layerpaneBottom.add(buttonPreferences, LAYER_BACKGROUND);
		layerpaneBottom.add(buttonRefresh, LAYER_BACKGROUND);
		layerpaneBottom.add(labelBottomBar, LAYER_BACKGROUND);
	}

	private void getData() {
		data = Main.settings.data;
	}

	/**
	 * Rebuilds all data-dependent components; remover must run first or old rows would stay
	 * stacked under the new ones.
	 */
	public void layoutData() {

		Integer ways = null;
		// Wenn Daten erfolgreich gelesen werden konnten.
		if (data != null) {
			ways = new Integer(data.length);
		}
		else {
			// With no data a single row of empty strings is shown, so ways becomes 1 and the board
			// keeps one blank row.
			data = new String[1][4];
			for (int j = 0; j < 1; j++) {
				data[j][0] = "";
				data[j][1] = "";
				data[j][2] = "";
				data[j][3] = "";
			}

			ways = data.length;
		}

		int y = 125;
		/**
		 * Wenn es keine Ergebnisse gibt und defaulwerte genutzt werden müssen
		 */

		if ((ways == null || ways == 0) & (!Main.settings.wasError) & (!Main.settings.noDataForStation)) {
			if (ways != null && Main.settings.errorCode != 0) {
				Main.settings.ticker = " Für diese Haltestellen- / Linienkombination liegt am heutigen Betriebstag keine Abfahrt mehr vor. ";
			}

			// Rows are sized to the configured connection count, but their cells stay null, so the
			// labels show no text and no type icon.
			data = new String[Main.settings.anzahlVerbindungen][4];
			// Anzahl Daten
			ways = data.length;
		}
		// Each row is 30 pixels and the base height fits 10 rows, e.g. 4 rows give 490 - (10 - 4)
		// * 30 = 310, while 12 rows grow the window to 550.
		int offset = 490 - (10 - data.length) * 30;
		this.setSize(new Dimension(this.getWidth(), offset));

		for (int i = 0; i < ways; i++) {
			// y is raised before placing, so the first row sits at 155 and the second at 185.
			y += 30;

			labelWay = new WidgetLabel(data[i][1]);
			labelWay.setBounds(76, y, 300, 24);
			layerpane.add(labelWay, LAYER_CONTENT);
			pointer.add(labelWay);

			// Linie
			labelLine = new WidgetLabel(data[i][0]);
			labelLine.setBounds(16, y, 300, 24);
			layerpane.add(labelLine, LAYER_CONTENT);
			pointer.add(labelLine);

			labelTime = new WidgetLabel(data[i][2]);
			labelTime.setHorizontalAlignment(SwingConstants.TRAILING);
			labelTime.setBounds(260, y, 55, 24);
			layerpane.add(labelTime, LAYER_CONTENT);
			pointer.add(labelTime);

			// A missing or empty type leaves no icon; a value other than STRAB or WEBU falls back
			// to the bus icon.
			if (data[i][3] != null && !data[i][3].equals("")) {
				int width = 19;
				ImageIcon typeIcon = iconBus;
				if (data[i][3].equalsIgnoreCase("STRAB")) {
					typeIcon = iconTram;
				}
				else if (data[i][3].equalsIgnoreCase("WEBU")) {
					typeIcon = iconWebu;
					// The wider icon (45 instead of 19 pixels from x 54) would overlap the
					// direction text, so that label moves from x 76 to x 100.
					width = 45;
					labelWay.setBounds(100, y, 300, 24);
				}

				labelType = new JLabel(typeIcon);
				labelType.setBounds(54, y + 3, width, 20);
				layerpane.add(labelType, LAYER_CONTENT);
				pointer.add(labelType);
			}

			// Trennlinien zeichnen
			if (i < ways && i > 0) {
				JLabel separator = new JLabel(iconSeparator);
				// A separator before every row except the first, e.g. i = 1 places it at 150 + 30
				// = 180, between rows at 155 and 185.
				separator.setBounds(15, 150 + i * 30, 300, 2);
				layerpane.add(separator, LAYER_CONTENT);
			}
		}

		// With no ticker text any running scroll thread is interrupted and no extra height is
		// added.
		if (Main.settings.ticker.equals("")) {
			if (Main.settings.getThreadLauftext() != null) {
				Main.settings.getThreadLauftext().interrupt();
			}

		}
		else {

			// One more 30-pixel slot for the ticker below the last row.
			this.setSize(new Dimension(this.getWidth(), this.getHeight() + 30));

			if (ways != null && ways > 0) {
				JLabel separator = new JLabel(iconSeparator);
				// Separator below the last row, e.g. 3 rows: y ends at 215, separator at 240 and
				// ticker at y + 30 = 245.
				separator.setBounds(15, 150 + ways * 30, 300, 2);
				layerpane.add(separator, LAYER_CONTENT);
			}
			labelTicker = new WidgetLabel(Main.settings.ticker);
			labelTicker.setBounds(20, y + 30, 295, 18);
			// The new label and its scroll thread are published in the settings so other code can
			// reach or interrupt them.
			Main.settings.anzeigeLauftext = labelTicker;
			Lauftext threadLaufText = new Lauftext(Main.settings.anzeigeLauftext, 82);
			Main.settings.setThreadLauftext(threadLaufText);
			if (Main.settings.systemIsPaused) {
				Main.settings.getThreadLauftext().interrupt();
			}
			layerpane.add(labelTicker, LAYER_CONTENT);
			if (Main.settings.systemIsPaused) {
				if (Main.settings.getThreadLauftext() != null) {
					Main.settings.getThreadLauftext().interrupt();
				}
			}
		}

		// ============= Haltestellenlabel initialisieren
		labelStation = new WidgetLabel(Main.settings.haltestelle);
		labelStation.setForeground(Color.white);
		Main.settings.anzeigeHaltestelle = labelStation;
		labelStation.setFontSize(20f);
		labelStation.setBounds(15, 90, 300, 22);
		labelStation.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.WHITE));

		// Resets the icon in case a previous blink thread left the hover icon showing.
		buttonRefresh.setIcon(iconRefreshButton);
		if (Main.settings.systemIsPaused) {
			// While paused the refresh icon alternates every 800 ms, a 1.6-second cycle, and the
			// loop ends only when the shared pause flag clears.
			Thread refreshTwinkle = new Thread() {
				@Override
				public void run() {

					while (Main.settings.systemIsPaused) {
						try {
							buttonRefresh.setIcon(iconRefreshHover);
							Thread.sleep(800);
							buttonRefresh.setIcon(iconRefreshButton);
							Thread.sleep(800);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					this.interrupt();
				}
			};
			refreshTwinkle.start();
		}

		// A new instance on every pass; remover takes the previous one out of the bottom strip
		// through this field.
		labelRefresh = new JLabel(" Nächste Aktualisierung in: ");
		labelRefresh.setBounds(56, 10, 235, 14);
		labelRefresh.setFont(Main.settings.font.deriveFont(12f));
		labelRefresh.setForeground(Color.white);

		// Published so other code can write the countdown text into this label.
		Main.settings.anzeigeUpdateTimer = labelRefresh;
		layerpane.add(labelStation, LAYER_CONTENT);

		layerpaneBottom.add(labelRefresh, LAYER_CONTENT);
	}

	/**
	 * Icons are loaded from the classpath under /gfx; an exception is printed and any icon not yet
	 * assigned stays null.
	 */
	public void getImages() {

		try {
			URL url = Main.class.getResource("/gfx/RNV_Widget_HG_Full2.png");
			iconBackground = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));

			url = Main.class.getResource("/gfx/RNV_Widget_blauer_Streifen.png");
			iconBlueBar = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));

			url = Main.class.getResource("/gfx/RNV_Widget_Linie.png");
			iconSeparator = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));

			url = Main.class.getResource("/gfx/RNV_Widget_Menu_Button.png");
			iconPrefButton = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));
			// The disabled look is a grey-filtered copy of the enabled menu icon.
			iconPrefButtonDisabled = new ImageIcon(GrayFilter.createDisabledImage(iconPrefButton.getImage()));

			url = Main.class.getResource("/gfx/RNV_Widget_Refresh.png");
			iconRefreshButton = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));

			url = Main.class.getResource("/gfx/RNV_Widget_HG_Teil2_Test.png");
			iconBottomBar = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));

			url = Main.class.getResource("/gfx/RNV_Widget_Close2.png");
			iconClose = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));

			url = Main.class.getResource("/gfx/RNV_Widget_Minimize.png");
			iconMinimize = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));

			url = Main.class.getResource("/gfx/bus_schein.png");
			iconBus = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));

			url = Main.class.getResource("/gfx/bahn_schein.png");
			iconTram = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));

			url = Main.class.getResource("/gfx/webu_auf_weiss_45x20.png");
			iconWebu = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));

			url = Main.class.getResource("/gfx/refreshHover.png");
			iconRefreshHover = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches the preferences button between its normal and greyed icon.
	 */
	public void setPrefAvailiable(boolean b) {
		// EinstellungenListener opens the dialog only for a button that shows iconPrefButton.
		buttonPreferences.setIcon(b ? iconPrefButton : iconPrefButtonDisabled);
	}

	public void setListener() {
		FensterMouseListenerFactory factory = new FensterMouseListenerFactory();
		// One listener handles both click and drag events on the frame, registered for the desktop
		// variant.
		FensterMouseListener listener = factory.createFensterMouseListener("DESKTOP");
		addMouseListener(listener);
		addMouseMotionListener(listener);
	}

	/**
	 * Label styled from the shared font: 12 point and white, or grey while the system is paused.
	 */
	class WidgetLabel extends JLabel {

		/**
		 * Leaves colour and font unset; the field defaults use it only as placeholders until
		 * layoutData replaces them.
		 */
		public WidgetLabel() {
		}

		public WidgetLabel(String text) {
			this.setText(text);
			init();
		}

		public WidgetLabel(ImageIcon icon, Float... fontSize) {
			this.setIcon(icon);
			init();
		}

		private void init() {
			this.setForeground(Color.WHITE);
			// The pause state is read once at construction, so existing labels change colour only
			// when rebuilt.
			if (Main.settings.systemIsPaused) {
				this.setForeground(new Color(0x99, 0x99, 0x99));
			}
			this.setFont(Main.settings.font.deriveFont(12f));
		}

		public void setFontSize(Float size) {
			this.setFont(Main.settings.font.deriveFont(size));
		}
	}

	public ImageIcon getIconPrefButton() {
		return iconPrefButton;
	}

	/**
	 * Replaces only the enabled icon; the grey disabled copy made in getImages is not rebuilt.
	 */
	public void setIconPrefButton(ImageIcon iconPrefButton) {
		this.iconPrefButton = iconPrefButton;
	}

}
