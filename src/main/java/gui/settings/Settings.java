/*
 * Holds the application-wide state that other code reaches through Main.settings. That state
 * covers the window and its size, the chosen station and line, display components, colours and
 * images, proxy values, and the background threads. Each thread setter stores the given thread and
 * starts it at once, so a thread object can be handed over only once, since Thread.start refuses a
 * second start. doWakeUp clears the pause state, interrupts the running update and content threads
 * and starts a new ContentThread. The lookup methods scan the loaded station and line lists by
 * name.
 */
package gui.settings;

import gui.Desktop.EinstellungenDesktop;
import gui.JSON.objects.DatabaseStation;
import gui.JSON.objects.LineJourney;
import gui.anzeige.Lauftext;
import gui.anzeige.Tabelle;
import gui.components.Time;
import gui.data.ContentThread;
import gui.data.Linie;
import gui.frame.WidgetDesktopFrame;
import gui.main.Main;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Settings {
	final public String clientVersion = "1.1RC3";
	final public String clientVersionUseragent = "1.1";
	final public boolean checkForUpdate = false;
	public boolean showError = false;
	public int updateMaxIterations = 0;
	public int updateIterations = 0;
	public int updateIterationsMaximum = 60;
	public int updateIterationsMinimum = 0;
	public boolean systemIsPaused = false;
	public String proxyHost = "";
	public String proxyPort = "";
	public String proxyUser = "";
	public String proxyPass = "";
	public int errorCode;
	public boolean wasError = false;
	public boolean noDataForStation = false;
	public Date date;
	
	public WidgetDesktopFrame fenster = null;
	public int fensterBreite = 0;
	public int fensterHoehe = 0;
	public String haltestelle = "";
	public DatabaseStation haltestelleObj = null;
	public int anzahlVerbindungen = 0;
	public int vorlaufzeit = 0;
	public String linie = "";
	public Linie linienVerlaeufe = null;
	/**
	 * The server address comes from the system property departure.server.url when it is set,
	 * otherwise from the built-in default.
	 */
	public String url = System.getProperty("departure.server.url", "http://api.example:8080");
	public String urlUpdate = "http://www.google.de";
	public int zeitWechselnDerAnzeige = 30;
	public Time timer;
	public int anzahlVerbindungenServer = 0;
	public JPanel anzeigeComponent = null;
	public JLabel anzeigeUpdateTimer = null;
	public JLabel anzeigeHaltestelle = new JLabel();
	public JLabel anzeigeLauftext = null;
	public JPanel anzeigeContainer = null;
	public EinstellungenDesktop einstellungenDesktop = null;
	public Tabelle tabelle = null;
	public String fontFamilyColumnHeader = "";
	public String fontFamilyBody = "";
	public String fontFamilyHeader = "";
	public Font font = null;
	public float focusOpacity = 0.2f;
	public int anzeigeRefresh = 0;
	public Color colorAnzeigeSchrift = null;
	public int spaceLeftLinie = 0;
	public Color colorAnzeigeColumnSchrift = null;
	public Color colorBackgroundHeader = null;
	public Color colorForegroundHeader = null;
	public Image imageFooter = null;
	public Image imageHeader = null;
	public Image imageRefreshButton = null;
	public String[][] data = null;
	public String product = "";
	public List<DatabaseStation> stations;
	public List<LineJourney> lines;
	public String ticker = "";
	/**
	 * The thread fields are reachable only through the setters below, which also start the
	 * threads.
	 */
	private Thread threadContent = null;
	private Thread threadUpdate = null;
	private Lauftext threadLauftext = null;
	private Thread threadResize = null;
	public boolean resized = false;
	public Point position = new Point();
	public boolean holdPosition = false;
	public String version = "";
	public int transparency = 100;
	public boolean alwaysOnTop;
	public long dateDifference;
	

	public Settings (WidgetDesktopFrame fenster, int fensterBreite, int fensterHoehe){
		this.fenster = fenster;
		this.fensterBreite = fensterBreite;
		this.fensterHoehe = fensterHoehe;
	}

	/**
	 * The thread is started immediately, as setThreadLauftext does.
	 */
	public void setThreadResize (Thread thread){
		this.threadResize = thread;
		this.threadResize.start();
	}

	public Thread getThreadResize (){
		return this.threadResize;
	}

	public void setThreadLauftext (Lauftext thread){
		// Unlike setThreadContent and setThreadUpdate, there is no null check here, so passing
		// null throws NullPointerException.
		this.threadLauftext = thread;
		this.threadLauftext.start();
	}

	public Lauftext getThreadLauftext (){
		return this.threadLauftext;
	}

	/**
	 * Works on Main.settings rather than on this instance.
	 */
	public void doWakeUp (){
		// Resetting the counter to zero lets the new content thread begin its update iterations
		// from the start.
		Main.settings.updateIterations = 0;
		Main.settings.systemIsPaused = false;

		Thread thread = Main.settings.getThreadContent();
		Thread updateThread = Main.settings.getThreadUpdate();

		if (updateThread != null){
			// interrupt only asks the threads to stop, so the old threads may still run briefly
			// beside the new one.
			updateThread.interrupt();
		}

		if (thread != null){
			thread.interrupt();
		}

		// The replacement ContentThread is started inside setThreadContent, after it is named
		// "Content".
		ContentThread ct = new ContentThread();
		Main.settings.setThreadContent(ct);
	}

	public void setThreadUpdate (Thread t){
		this.threadUpdate = t;
		// A null thread is accepted and simply clears the field without starting anything.
		if (this.threadUpdate != null){
			this.threadUpdate.setName("Update");
			this.threadUpdate.start();
		}
	}

	public Thread getThreadUpdate (){
		return this.threadUpdate;
	}

	public void setThreadContent (Thread t){
		this.threadContent = t;
		if (this.threadContent != null){
			this.threadContent.setName("Content");
			this.threadContent.start();
		}
	}

	public Thread getThreadContent() {
		return this.threadContent;
	}

	/** Returns the DatabaseStation object for a station name-String */
	public DatabaseStation getStationByName(String station){
		// stations must already be loaded, or the loop throws NullPointerException. Null entries
		// are skipped, and the first entry whose name equals the argument is returned.
		for (DatabaseStation s : stations){
			if (s != null){
				if (station.equals(s.getStationName())){
					return s;
				}
			}
		}
		// A null result means no loaded station has that exact, case-sensitive name.
		return null;
	}

	/** Returns the LineJourney object for a line String. */
	public LineJourney getLineByName(String line){
		// lines must be loaded and its entries non-null, because each entry's line id is read
		// without a check.
		for (LineJourney l : lines){
			if (line.equals(l.getLineId())){
				return l;
			}
		}
		return null;
	}
}
