package gui.anzeige;

import gui.main.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.ComponentListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Three-column departure board (line, destination, time) drawn into the display panel held in
 * settings.
 */
public class Tabelle {

	//componente auf die Initial gemalt wird
	private JPanel component;
	//Inhalte die angezeigt werden
	private String[][] content;
	//Hoehe der ersten Zeile/Ueberschrift
	private static final int HEIGHT_COLUMN = 15;
	//Ticker wird gezeigt ja/nein
	private boolean ticker = false;
	//Listener hinzufuegen ja/nein
	private boolean addListener = false;
	//Breite der Linie in Pixeln
	private int linieWidth = 0;
	//Breite der Zeit in Pixeln
	private int zeitWidth = 0;
	
	/**
	 * Diese Methode liefert die Breite der jeweiligen Spalte der Tabelle
	 * @return Array mit den jeweiligen breiten
	 */
	private int[] getColWidth(){
		// Line and time columns take their measured text widths; the destination column gets the
		// rest of the container width.
		int[] result = new int[3];
		int width = Main.settings.anzeigeContainer.getWidth();
		result[0] = this.linieWidth;
		result[2] = this.zeitWidth;
		result[1] = width-result[0]-result[2];
		
		return result;
	}
	
	/**
	 * Diese Methode liefert die Hoehe einer Zeile
	 * immer bezogen auf die Anzahl der Zeilen; 10 wird als konstante angenommen
	 * @return Hoehe der Zeile
	 */
	private int getRowHeight(){
		int result = 0;
		// The header strip is subtracted and the rest split into ten rows, e.g. 415 high gives
		// (415-15)/10 = 40.
		int height = Main.settings.anzeigeContainer.getHeight()-Tabelle.HEIGHT_COLUMN;
		result = height/10;
		return result;
	}
	
	/**
	 * Diese Methode malt die erste Zeile der Tabelle(Ueberschrift).
	 * 
	 */
	private void paintColumn(){
		JPanel container = new JPanel();
		container.setLayout(new BorderLayout());
		container.setBackground(Color.black);
		JLabel labelLinie = new JLabel("Linie");
		JLabel labelZiel = new JLabel("Ziel");
		JLabel labelZeit = new JLabel("Abfahrtszeit");
		//groesse der Ueberschrift bestimmen
		int height = this.getRowHeight();
		// The header is three quarters of a row and its font 70 percent of that, e.g. row 40 gives
		// height 30 and font 21.
		height = (int) ((height)*0.75);
		Font font = new Font(Main.settings.fontFamilyColumnHeader, java.awt.Font.BOLD,(int) (height*0.7));
		labelLinie.setFont(font);
		labelZiel.setFont(font);
		labelZeit.setFont(font);
		FontMetrics fontMetrics = labelLinie.getFontMetrics(font);
		// Padding blanks in the measured strings reserve extra space beside the line and time
		// labels.
		int stringWidth = fontMetrics.stringWidth("Linie        ");
		this.linieWidth = stringWidth;
		fontMetrics = labelZeit.getFontMetrics(font);
		stringWidth = fontMetrics.stringWidth(" Abfahrtszeit");
		this.zeitWidth = stringWidth;	
		int[] widths = this.getColWidth();
		labelLinie.setPreferredSize(new Dimension(widths[0],height));
		labelZiel.setPreferredSize(new Dimension(widths[1],height));
		labelZeit.setPreferredSize(new Dimension(widths[2],height));
		labelLinie.setForeground(Color.white);
		labelZiel.setForeground(Color.white);
		labelZeit.setForeground(Color.white);
		container.add(labelLinie,BorderLayout.WEST);
		container.add(labelZiel, BorderLayout.CENTER);
		container.add(labelZeit, BorderLayout.EAST);
		this.component.add(container,BorderLayout.NORTH);
	}
	
	/**
	 * Diese Methode fuellt die Tabelle mit den Inhalten.
	 * 
	 */
	private void paintContent(){
		int height = getRowHeight();
		int[] widths = this.getColWidth();
		JPanel container = new JPanel();
		container.setBackground(Color.black);
		container.setLayout(new GridLayout(0,1));
		for(int i=0;i<this.content.length;i++){
			JPanel cont = new JPanel();
			cont.setBackground(Color.black);
			cont.setLayout(new BorderLayout());
			JLabel labelLinie = new JLabel(" "+this.content[i][0]);
			JLabel labelZiel = new JLabel(this.content[i][1]);
			JLabel labelZeit = new JLabel(this.content[i][2]);
			// The last row gets no border unless the ticker sits below it.
			if(i<this.content.length-1 || this.ticker){
				labelLinie.setBorder(new TabelleBorder());
				labelZiel.setBorder(new TabelleBorder());
				labelZeit.setBorder(new TabelleBorder());
			}
			
			labelLinie.setPreferredSize(new Dimension(widths[0],height));
			labelZiel.setPreferredSize(new Dimension(widths[1],height));
			labelZeit.setPreferredSize(new Dimension(widths[2],height));
			labelLinie.setForeground(Main.settings.colorAnzeigeSchrift);
			labelZiel.setForeground(Main.settings.colorAnzeigeSchrift);
			labelZeit.setForeground(Main.settings.colorAnzeigeSchrift);
			Font font = new Font(Main.settings.fontFamilyColumnHeader, java.awt.Font.BOLD,(int) (height*0.6));
			labelLinie.setFont(font);
			labelZiel.setFont(font);
			labelZeit.setFont(font);
			cont.add(labelLinie,BorderLayout.WEST);
			cont.add(labelZiel,BorderLayout.CENTER);
			cont.add(labelZeit,BorderLayout.EAST);
			container.add(cont);
		}
		this.component.add(container,BorderLayout.CENTER);
	}
	
	/**
	 * 
	 * Mit dieser Methode kann man den zuanzeigenden Content setzen
	 * @param content welcher gezeigt werden soll
	 */
	public void addContent(String[][] content){
		// The array is kept by reference and only read on the next paint.
		this.content = content;
	}
	
	/**
	 * 
	 * Diese Methode richtet alle benoetigten Sachen ein damit das Component zur 
	 * anzeige hinzugefuegt werde koennen
	 */
	private void setup(){
		// Rebuilds the panels depending on whether a ticker was shown before (this.ticker) and
		// whether settings.ticker is empty now.
		JPanel container = Main.settings.anzeigeContainer;
		//Fall bisher wird der Ticker angezeigt
		if(this.ticker){
			//wenn Ticker leer ist moechten wir nur den Container haben
			if(Main.settings.ticker.equals("")){
				//falls ein Container vorhanden ist muss in jedem Fall der Ticker entfernt werden
				if(Main.settings.anzeigeComponent!=null){
					JPanel display = Main.settings.anzeigeComponent;
					// Switching from ticker to no ticker stops the marquee thread and clears the
					// container before a plain panel is added.
					display.removeAll();
					Main.settings.anzeigeComponent = null;
					Lauftext thread = Main.settings.getThreadLauftext();
					//vorher alten Thread killen
					thread.interrupt();
					container.removeAll();
				}
				JPanel anzeigeAnzeige = new JPanel();
				anzeigeAnzeige.setBackground(Color.black);
				container.add(anzeigeAnzeige,BorderLayout.CENTER);
				Main.settings.anzeigeComponent = anzeigeAnzeige;
				Main.settings.anzeigeContainer = container;
				this.component = anzeigeAnzeige;
				this.addListener = false;
			}
			//Fall der Container ist bereits vorhanden
			else{
				// Ticker still shown: only the display panel is cleared; the ticker panel and its
				// thread stay.
				JPanel display = Main.settings.anzeigeComponent;
				display.removeAll();
				Main.settings.anzeigeComponent = display;
				Main.settings.anzeigeContainer = container;
			}
		}
		//bisher wird kein Ticker angezeigt
		else{
			//kein Ticker und nur Anzeige moeglich
			if(Main.settings.ticker.equals("")){
				//Anzeige ist bereits vorhanden
				if(Main.settings.anzeigeComponent!=null){
					if(Main.settings.getThreadLauftext()!=null){
						Main.settings.getThreadLauftext().interrupt();
					}
					JPanel display = Main.settings.anzeigeComponent;
					display.removeAll();
					
				}
				else{
					//Anzeige wird erstmal erstellt
					JPanel anzeigeAnzeige = new JPanel();
					anzeigeAnzeige.setBackground(Color.black);
					container.add(anzeigeAnzeige,BorderLayout.CENTER);
					Main.settings.anzeigeComponent = anzeigeAnzeige;
					Main.settings.anzeigeContainer = container;
				}
				this.component = Main.settings.anzeigeComponent;
			}
			//Anzeige und Ticker wird angezeigt
			else{
				//es ist noch kein ticker vorhanden
				if(Main.settings.anzeigeComponent!=null){
					JPanel display = Main.settings.anzeigeComponent;
					display.removeAll();
					// Any old display and marquee thread are removed so the container can be split
					// into ticker and display.
					Main.settings.anzeigeComponent = null;
					if(Main.settings.getThreadLauftext()!=null){
						//vorher alten Thread killen
						Lauftext thread = Main.settings.getThreadLauftext();
						thread.interrupt();	
					}
					container.removeAll();
				}
				// Panel fuer Ticker
				JPanel tickerAnzeige = new JPanel();
				tickerAnzeige.setBackground(Color.black);
				tickerAnzeige.setLayout(new BorderLayout());
				JLabel lauftextLabel = new JLabel();
				lauftextLabel.setBackground(Color.black);
				lauftextLabel.setForeground(Main.settings.colorAnzeigeSchrift);
				lauftextLabel.setPreferredSize(new Dimension(Main.settings.fenster.getWidth(), 25));
				lauftextLabel.setFont(new Font(Main.settings.fontFamilyBody, java.awt.Font.BOLD, 20));
				tickerAnzeige.add(lauftextLabel, BorderLayout.CENTER);
				
				JPanel anzeigeAnzeige = new JPanel();
				anzeigeAnzeige.setBackground(Color.black);
				container.add(tickerAnzeige,BorderLayout.SOUTH);
				container.add(anzeigeAnzeige,BorderLayout.CENTER);
				Main.settings.anzeigeComponent = anzeigeAnzeige;
				Main.settings.anzeigeContainer = container;
				
				lauftextLabel.addComponentListener(new ComponentListener(){
					public void componentResized(java.awt.event.ComponentEvent e) {
						int width = Main.settings.fenster.getWidth();
						JLabel lauftextLabel = (JLabel) e.getComponent();
						FontMetrics fontMetrics = lauftextLabel.getFontMetrics(lauftextLabel.getFont());
						int charWidth = fontMetrics.charWidth('M');
						// Visible character count uses the width of 'M' less two, e.g. 800 wide
						// and 16 per char gives 48.
						int anzahlChar = (width / charWidth)-2;
						
						Lauftext lauftextThread = Main.settings.getThreadLauftext();
						lauftextThread.setLaengeAnzeige(anzahlChar);
					}
					public void componentMoved(java.awt.event.ComponentEvent e) {
						
					}
					public void componentShown(java.awt.event.ComponentEvent e) {
						
					}
					public void componentHidden(java.awt.event.ComponentEvent e) {
						
					}
				});

				
				FontMetrics fontMetrics = lauftextLabel.getFontMetrics(lauftextLabel.getFont());
				int width = container.getWidth();
				int charWidth = fontMetrics.charWidth('M');
				int anzahlChar = (width / charWidth)-2;
				// The thread is only created and registered here; it is not started in this
				// method.
				Lauftext thread = new Lauftext(lauftextLabel, anzahlChar);
				Main.settings.setThreadLauftext(thread);
				// The new display panel has no resize listener yet, so paint must add one.
				this.addListener = false;
				this.component = anzeigeAnzeige;
			}
		}
	}
	
	
	/**
	 * 
	 * Diese Methode startet das malen der Tabelle.
	 */
	public void paint(){

		// setup reads this.ticker as the previous state, so the flag is updated only after it
		// runs.
		this.setup();
		if(!Main.settings.ticker.equals("")){
			this.ticker = true;
		}
		else{
			this.ticker = false;
		}
		this.component.setLayout(new BorderLayout());
		MyComponentListener mcl;
		//Damit man nicht mehrere Listener dran meckt
		if(!this.addListener){
			mcl = new MyComponentListener(this);
			this.component.addComponentListener(mcl);
			this.addListener = true;
		}
		
		this.paintColumn();
		this.paintContent();
		
	}
	
}
