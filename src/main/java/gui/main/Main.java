/*
 * Starts the desktop departure display: main sets system proxies, builds the widget frame with its
 * listeners, fills the shared static settings from stored preferences and fixed defaults, then
 * lays out and places the window. Station and line data are fetched from the server once. The
 * flags startRequests and timeIsNull, set by getStationAndLines and setSettings, decide whether a
 * content thread starts, an offline ticker is shown, the first-run help and settings dialog open,
 * or the program exits. loadRegistry reads the freshly created settings, so it only works when
 * called from setSettings.
 */
package gui.main;

import com.github.markusbernhardt.proxy.ProxySearch;
import com.github.markusbernhardt.proxy.util.PlatformUtil;

import gui.Desktop.EinstellungenDesktop;
import gui.Desktop.FensterMouseListenerDesktop;
import gui.components.FakeNtpClient;
import gui.components.Time;
import gui.data.ContentThread;
import gui.data.Linie;
import gui.data.StationREST;
import gui.frame.WidgetDesktopFrame;
import gui.settings.RegistrySettings;
import gui.settings.Settings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Main {

	/**
	 * FensterFactory writes 400 into both; main never does, so setSettings passes whatever these
	 * hold at that moment.
	 */
	public static int WIDTH = 0;
	public static int HEIGHT = 0;
	
	public static Settings settings = null;
	/**
	 * Becomes true only once getStationAndLines gets a non-empty station list; main uses it to
	 * choose between live content and the offline ticker.
	 */
	private static boolean startRequests = false;
	/**
	 * Set when the time source returns null; a first run then ends with an error message, while a
	 * stored configuration falls back to the offline ticker.
	 */
	private static boolean timeIsNull = false;
	
	public static void main(String[] args) throws IOException {

		// Tells the JDK networking layer to use the operating system's proxy settings for URL
		// connections.
		System.setProperty("java.net.useSystemProxies", "true");
		
		// Selects the preferences node in loadRegistry and gates the Desktop images in
		// setSettings.
		String product = "Desktop";
	
		try 
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) 
		{
			// System-Look-and-Feel nicht verfügbar: Standard beibehalten
		}
	
		/************************************************************************
		 * Erzeugt Fenster und fügt passenden Mouse- und WindowListener hinzu
		 ***********************************************************************/
		WidgetDesktopFrame frame =  new WidgetDesktopFrame();			
		frame.addMouseListener(new FensterMouseListenerDesktop(frame));
		frame.addWindowListener(new FensterWindowListener());
		
		/*************************************************************************
		 * Init settings and check if old settings exist
		 *************************************************************************/
		try {
		// Proxy detection runs first so the station and content requests made later in main go
		// through the chosen proxy.
		triggerProxyVole();
		RegistrySettings registrySettings = setSettings(frame, product);
		// The mouse listener factory and the position check below read the frame from this field.
		settings.fenster = frame;

			
			// Explizit aufgrufene Methoden
			frame.init();
			frame.setListener();	
			
			frame.setAlwaysOnTop(settings.alwaysOnTop);
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// pos is the same Point object as settings.position, so the corrections below reach
			// setLocation. A position past the right or bottom edge is pulled back so the window
			// ends flush with that edge: on a 1920-wide screen, x 2500 with a 400-wide window
			// becomes 1520. Negative values are left as they are.
			Point pos = settings.position;
			if (pos.x > screen.width) {
				pos.x = screen.width - settings.fenster.getWidth();
			}
			if (pos.y > screen.height){
				pos.y = screen.height- settings.fenster.getHeight();
			}
			frame.setLocation(settings.position);
			
			// Fenster starten
			frame.startLayout();
			/*************************************************************************
			 * Wenn noch nicht getan: Haltestellen und Linien auf dem Server abfragen
			 *************************************************************************/
			if (!startRequests) {
				getStationAndLines();
			}

			// A complete stored configuration skips the welcome path; if server data or time is
			// missing, the frame shows the offline ticker and disables preferences, yet the
			// content thread is still set.
			if (registrySettings.exist){
				settings.einstellungenDesktop = new EinstellungenDesktop();
				if (startRequests == false || timeIsNull == true) {
					settings.ticker = " *** Es konnte leider keine Verbindung zum Server aufgebaut werden. *** ";
					frame.refreshData();
					frame.setPrefAvailiable(false);
				}
				// Anfrage an den Server durchführen
				settings.setThreadContent(new ContentThread());
			} else {
				// First start: with a working time source the user gets the help text and then the
				// settings dialog; without it the program shows an error and exits with status -1.
				if (!timeIsNull) {
					String message = "Herzlich Willkommen zu Abfahrtsmonitor! "
							+ "\nUm zu den Einstellungen des Abfahrtsmonitors zu gelangen,"
							+ "\nklicken Sie bitte links unten auf den Einstellungs-Button."
							+ "\nIm Einstellungsmenü können Sie nun die Haltestelle "
							+ "\nund Linie auswählen. Weiterhin können Sie die Anzahl der "
							+ "\nangezeigten Abfahrten auswählen (2-10). "
							+ "\nSie haben zusätzlich die Option, eine Vorlaufzeit "
							+ "\nzwischen 0 und 30 Minuten einzustellen. Geben Sie hier Ihre Wegzeit "
							+ "\nbis zur gewählten Haltestelle ein. "
							+ "\n Sie bekommen anschließend nur Fahrten angezeigt, "
							+ "\ndie unter Berücksichtigung der Wegzeit noch erreicht werden können.";
					String title = "Abfahrtsmonitor";
					JOptionPane.showMessageDialog(frame, message, title, JOptionPane.INFORMATION_MESSAGE);
					settings.einstellungenDesktop = new EinstellungenDesktop();
					settings.einstellungenDesktop.setVisible(true);
				} else {
					String message = "Aus technischen Gründen können derzeit keine Informationen angezeigt werden. " 
							+ "\n Bitte versuchen Sie es später erneut.";
					String title = "Abfahrtsmonitor";
					JOptionPane.showMessageDialog(frame, message, title, JOptionPane.INFORMATION_MESSAGE);
					System.exit(-1);
				}
			}
		} catch (Exception e) {
			// settings is still null when the failure came from proxy detection or the Settings
			// constructor; then the exception is dropped without output. Otherwise the stack trace
			// is printed and the offline ticker replaces the content.
			if (settings != null) {
				e.printStackTrace();
				settings.showError = false;
				settings.ticker = " *** Es konnte leider keine Verbindung zum Server aufgebaut werden. *** ";
				frame.refreshData();
				frame.setPrefAvailiable(false);
			}
		}
	}
		
	/**
	 * Creates the shared Settings, copies the stored preferences when a full configuration exists
	 * or fills defaults otherwise, then sets fonts, refresh values, time, colours and images.
	 * Exceptions from font loading and the image block propagate to main's catch.
	 */
	private static RegistrySettings setSettings(WidgetDesktopFrame frame, String product) throws Exception {
		settings = new Settings(frame, WIDTH, HEIGHT);
		settings.product = product;
		
		// Must follow the Settings assignment above, because loadRegistry reads settings.product
		// and the window size from it.
		RegistrySettings registrySettings = loadRegistry();
		
		if (registrySettings.exist){
			settings.haltestelle = registrySettings.haltestelle;	
			settings.anzahlVerbindungen = registrySettings.anzahl;
			settings.vorlaufzeit = registrySettings.vorlaufzeit;
			settings.linie = registrySettings.linie;
			settings.version = registrySettings.version;
			settings.position = registrySettings.position;
			settings.holdPosition = registrySettings.holdPosition;
			settings.transparency = registrySettings.transparency;
			settings.alwaysOnTop = registrySettings.alwaysOnTop;
			settings.proxyHost = registrySettings.proxyHost;
			settings.proxyPort = registrySettings.proxyPort;
			settings.proxyUser = registrySettings.proxyUser;
			settings.proxyPass = registrySettings.proxyPass;
			
		} else {
			// Without a full configuration, partial values for stop and lead time still carry
			// over; count, transparency and always-on-top get fixed defaults, while line, position
			// and proxy fields keep whatever the Settings constructor gave them.
			settings.haltestelle = registrySettings.haltestelle;	
			settings.anzahlVerbindungen = 10;
			settings.version = "1.1RC3";
			settings.vorlaufzeit = registrySettings.vorlaufzeit;
			settings.transparency = 100;
			settings.alwaysOnTop = false;
		}
		
		settings.zeitWechselnDerAnzeige = 30;
		settings.anzahlVerbindungenServer = 10;
		settings.fontFamilyColumnHeader = "SansSerif";
		settings.fontFamilyBody = "Monospaced";
		settings.fontFamilyHeader = "SansSerif";
		
		// try-with-resources closes the font stream even when createFont fails.
		try (InputStream fontStream = Main.class.getResourceAsStream("/gfx/MICROSS.TTF")) {
			settings.font = Font.createFont(Font.TRUETYPE_FONT, fontStream);
		}
		
		settings.font = new Font("SansSerif", Font.PLAIN, 12);
		settings.anzeigeRefresh = 60;
		settings.spaceLeftLinie = 5;
		// A null time only sets timeIsNull here; the Time thread is created and started either
		// way.
		settings.date = FakeNtpClient.getTime();
		
		if(settings.date == null){
			timeIsNull = true;
		}
		
		settings.timer = new Time(settings.date);
		settings.timer.start();
		
		try {				
				settings.colorAnzeigeSchrift = java.awt.Color.yellow;
				settings.colorAnzeigeColumnSchrift = Color.white;
				
				settings.colorBackgroundHeader = new Color(223, 131, 0);
				settings.colorForegroundHeader = new Color(0, 42, 78);
				
				settings.einstellungenDesktop = null;
				
				Image imgFooter = null;
				// Images load only for the Desktop product; for any other product the settings
				// fields receive null. Toolkit.getImage returns at once and loads pixels lazily.
				if (settings.product.equals("Desktop")) {
					URL picURL = Main.class.getResource("/iconFooterSmall.png");
					imgFooter = Toolkit.getDefaultToolkit().getImage(picURL);
				} 
				
				Image imgHeader = null;
				if (settings.product.equals("Desktop")) {
					URL picURL = Main.class.getResource("/iconSchildSmall.png");
					imgHeader = Toolkit.getDefaultToolkit().getImage(picURL);
				} 
				
				Image imgRefresh = null;
					if (settings.product.equals("Desktop")) {
						URL picURL = Main.class.getResource("/gfxunused/RNV_Widget_Uhr.png");
						imgRefresh = Toolkit.getDefaultToolkit().getImage(picURL);
					} 
		
				settings.imageFooter = imgFooter;
				settings.imageHeader = imgHeader;
				settings.imageRefreshButton = imgRefresh;	
						
			} catch (Exception e) {
				throw e;
			}
		return registrySettings;
	}
	
	/**
	 * Fetches the station list and builds the line data; startRequests becomes true only when the
	 * list is non-empty. Any exception is printed and leaves the flag unchanged, so main treats
	 * the server as unreachable.
	 */
	public static void getStationAndLines() {
		StationREST station = null;
		try {
			station = new StationREST();
			settings.stations = station.getStation();				
			settings.linienVerlaeufe = new Linie();
			
			if (settings.stations != null 
					&& settings.stations.size() > 0 
					&& settings.linienVerlaeufe != null){
				startRequests = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads stored preferences, spotting each missing key by its sentinel default ("---" or -1)
	 * and replacing it with a fallback. exist is true only when stop, line, count and lead time
	 * are all stored, with stop and line also non-empty.
	 */
	private static RegistrySettings loadRegistry()  {
				
		boolean prefHaltestelle = false;
		boolean prefLinie = false;
		boolean prefAnzahl = false;
		boolean prefZeit = false;
		
		String haltestelleReturn = "";
		String linieReturn = "";
		int transparencyReturn = 100;
		int anzahlReturn = 0;
		int vorlaufzeitReturn = 0;
		Point positionReturn = new Point();
		boolean holdPositionReturn = false;
		boolean alwaysonTopReturn = false;
		
		String proxyHost = "";
		String proxyPort = "";
		String proxyUser = "";
		String proxyPass = "";
		
		Preferences prefs;
			
		// The node name uses settings.product, so settings must already be created.
		prefs = Preferences.userRoot().node("de.miraren." + settings.product);
		
		try {
			String stringDef = "---";
			int intDef = -1;
			
			String haltestelle = prefs.get("Haltestelle", stringDef);
			String linie = prefs.get("Linie", stringDef);
			int anzahl = prefs.getInt("Anzahl_Haltestelle", intDef);
			int vorlaufzeit = prefs.getInt("Vorlaufzeit", intDef);
			int transparency = prefs.getInt("transparency", intDef);
			
			String pos = prefs.get("position", stringDef);
			prefs.get("size", stringDef);
			String holdPosition = prefs.get("lock", stringDef);
			String alwaysOnTop = prefs.get("alwaysOnTop", stringDef);
			
			proxyHost = prefs.get("proxyHost", stringDef);
			proxyPort = prefs.get("proxyPort", stringDef);
			proxyUser = prefs.get("proxyUser", stringDef);
			proxyPass = prefs.get("proxyPass", stringDef);
					
			if (haltestelle.equals(stringDef)) {
				haltestelleReturn = ""; 
			} else {
				// A stored empty string is kept as the value but does not count toward exist.
				if (!haltestelle.equals("")){
					prefHaltestelle = true;
				} 
				haltestelleReturn = haltestelle;
			}
			
			if (linie.equals(stringDef)) {
				linieReturn = "";
			} else {
				if (!linie.equals("")){
					prefLinie = true;
				} 
				linieReturn = linie;
			}
			if (anzahl == intDef) {
				anzahlReturn = 0;
			} else{
				prefAnzahl = true;
				anzahlReturn = anzahl;
			}
			
			if (vorlaufzeit == intDef) {
				vorlaufzeitReturn = 0;
			} else {
				prefZeit = true;
				vorlaufzeitReturn = vorlaufzeit;
			}
			if (pos.equals(stringDef)) {
				// No stored position places the window in the bottom-right corner: a 1920x1080
				// screen with a 400x400 window gives 1520,680.
				Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
				positionReturn.x = (int) (dim.getWidth()-settings.fensterBreite);
				positionReturn.y = (int)(dim.getHeight()-settings.fensterHoehe);
											
			} else {	
				// Stored form is "x;y", e.g. "100;200" gives x 100, y 200; a malformed value
				// throws NumberFormatException or ArrayIndexOutOfBoundsException, which this
				// method's catch does not handle, so it reaches main.
				String[] posarr = pos.split(";");
				positionReturn.x = Integer.parseInt(posarr[0]);
				positionReturn.y = Integer.parseInt(posarr[1]);
			}
			
			if (holdPosition.equals(stringDef)) {
				holdPositionReturn = false;
			} else {
				try {
					// parseBoolean gives true only for "true" in any letter case; any other text
					// gives false.
					holdPositionReturn = Boolean.parseBoolean(holdPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (alwaysOnTop.equals(stringDef)) {
				alwaysonTopReturn = false;
			} else {
				alwaysonTopReturn = Boolean.parseBoolean(alwaysOnTop);
			}
			
			if (transparency == intDef) {
				transparencyReturn = 100;
			}else {
				transparencyReturn = transparency;
			}
							
		} catch (IllegalStateException | NullPointerException e) {
			// Standardwerte beibehalten
		} 
		
		RegistrySettings rs = new RegistrySettings();
		// Non-short-circuit & over booleans: all four flags must be set for exist to be true.
		rs.exist = (prefAnzahl & prefHaltestelle & (prefZeit & prefLinie));
		rs.haltestelle = haltestelleReturn;
		rs.linie = linieReturn;
		rs.anzahl = anzahlReturn;
		rs.vorlaufzeit = vorlaufzeitReturn;
		rs.position = positionReturn;
		rs.holdPosition = holdPositionReturn;
		rs.transparency = transparencyReturn;
		rs.alwaysOnTop = alwaysonTopReturn;
		rs.proxyHost = proxyHost;
		rs.proxyPort = proxyPort;
		rs.proxyUser = proxyUser;
		rs.proxyPass = proxyPass;
		
		
		return rs;
	}
	
	/**
	 * Builds a proxy search with platform-specific strategies (Windows, Linux, or the OS default),
	 * installs its selector as the JVM default when one is found, then lets getProxyParams restore
	 * the previous default if only a direct connection results.
	 */
	public static void triggerProxyVole() {
		
		ProxySearch proxySearch = new ProxySearch();
		if (PlatformUtil.getCurrentPlattform() == PlatformUtil.Platform.WIN) {//WINDOWS
			proxySearch.addStrategy(ProxySearch.Strategy.IE);
			proxySearch.addStrategy(ProxySearch.Strategy.FIREFOX);
			proxySearch.addStrategy(ProxySearch.Strategy.JAVA);
		}else if (PlatformUtil.getCurrentPlattform() == PlatformUtil.Platform.LINUX) { //LINUX
			proxySearch.addStrategy(ProxySearch.Strategy.GNOME);
			proxySearch.addStrategy(ProxySearch.Strategy.KDE);
			proxySearch.addStrategy(ProxySearch.Strategy.FIREFOX);
		} else {
			proxySearch.addStrategy(ProxySearch.Strategy.OS_DEFAULT);
		}		
		// The previous default is kept so getProxyParams can put it back.
		ProxySelector defaultProxySelector = ProxySelector.getDefault();
		ProxySelector myProxySelector = proxySearch.getProxySelector();
		if (myProxySelector != null) {
		    ProxySelector.setDefault(myProxySelector);
		}
		
		getProxyParams(defaultProxySelector);
		
	}
    
	private static void getProxyParams(ProxySelector defaultProxySelector) {
	    List<Proxy> l = null;
		try {
			// Asks the now-installed selector which proxies apply to a fixed HTTP address.
			l = ProxySelector.getDefault().select(new URI("http://www.google.de"));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	    if (l != null) {
	        for (Iterator<Proxy> iter = l.iterator(); iter.hasNext();) {
	            java.net.Proxy proxy = iter.next();
	            // A DIRECT proxy has a null address; the cast succeeds on null, and addr is used
	            // only in the non-direct branch.
	            InetSocketAddress addr = (InetSocketAddress) proxy.address();

	            if (proxy.type() == Proxy.Type.DIRECT){
	            	// Only when DIRECT is the sole choice is the original selector restored and
	            	// the http proxy properties set to empty strings.
	            	if (l.size() == 1) {
			            System.out.println("proxy type: " + proxy.type());
			            System.out.println("No Proxy - set default");
			            ProxySelector.setDefault(defaultProxySelector);
			            
			            System.setProperty("http.proxyHost", "");
						System.setProperty("http.proxyPort", "");
	            	}
	            }else {
	            	System.out.println("proxy type: " + proxy.type());
	            	System.out.println("proxy hostname: " + addr.getHostName());
	            	System.out.println("proxy port: " + addr.getPort());	
	            }            
	        }
	    }
	}
	
	

}
