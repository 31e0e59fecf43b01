/*
 * Small analog clock with hour, minute and second hands. The constructor seeds the Calendar tNow
 * from Main.settings.date, or from midnight today when that is null, and builds a worker thread
 * that run starts. The worker advances tNow by 100 ms per pass, repaints, and every 30 passes
 * resets tNow from FakeNtpClient.getTime when that returns a date. paintComponent reads tNow and
 * turns each hand's angle in degrees into line endpoints around the centre (r, r).
 */
package gui.components;

import gui.main.Main;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Calendar;
import java.util.Date;

/**
 * Clock
 * analog clock showing time with second precision
 */
public class Clock extends javax.swing.JComponent implements Runnable {

	private static final long serialVersionUID = 1L;


	/**
	 * Radius in pixels; the component is 2r wide and 2r+3 high.
	 */
	private int r= 30; // Uhrradius
	private int cs, ch, ce, cm, cu; // ch=Stunde, cu=Minute, cs=Sekunde, ce/cm=Zeigerwinkel

	private Calendar tNow; // Aktuelle Uhrzeit

	private Thread timer;
	/**
	 * All three strokes are 1 px wide, so the hands differ only in length.
	 */
	private java.awt.BasicStroke s1= new java.awt.BasicStroke(1.0f),s2= new java.awt.BasicStroke(1.0f),
	s3= new java.awt.BasicStroke(1.0f);


	private int Ss=0; // Sekundentakt
	private int Sm=0; // Minutentakt
	private boolean netTime = true;

	public Clock() {
		int updateRatePerSecond = 10;
		timer= new Thread() {
			@Override
			public void run() {
				int i=0;
				// The loop runs only while netTime is true; the constructor sets it false when
				// there is no settings date, and the hands then stay at midnight.
				while(netTime) {
					i++;
					// Time moves only by this count of 100 ms steps between resyncs, not by
					// reading the system clock.
					tNow.setTimeInMillis(tNow.getTimeInMillis()+100);
					go();
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 30 passes of about 100 ms each give a resync roughly every 3 seconds; a null
					// result keeps the counted time.
					if(i>=30){
						i=0;
						Date date = FakeNtpClient.getTime();
						if(date!=null)
							tNow.setTimeInMillis(date.getTime());
					}
				}
			}
		};
		setSize(r*2,r*2+3);
		setForeground( java.awt.Color.lightGray );
		setVisible( true );
		tNow = Calendar.getInstance();	
		Calendar cal = Calendar.getInstance();

		// Without a settings date the clock starts at today's midnight; with one it starts from
		// that date.
		if(Main.settings.date == null){
			cal.setTime(new Date());
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			tNow.setTime(Main.settings.date != null? Main.settings.date : cal.getTime());
			netTime = false;
		}else{
			netTime = true;
			tNow.setTime(Main.settings.date != null? Main.settings.date : cal.getTime());
		}

	}

	public void run() {
		timer.start();
	}

	private void go() {
		repaint();
		// Ss wraps after 60 calls and advances Sm, which also wraps at 60.
		if( ++Ss == 60 ) { // 1 Minute vorbei
			Ss=0;
			Sm=++Sm %60; // mod 60 -> als Ringzähler rechnen
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// A copy of Swing's Graphics, so that disposing it below leaves Swing's own intact.
		Graphics2D g2= (Graphics2D)g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(Color.black);
		ch= tNow.get(Calendar.HOUR);
		cu= tNow.get(Calendar.MINUTE);
		cs= tNow.get(Calendar.SECOND);
		// Minute hand: 6 degrees per minute plus 1 per 10 seconds; 10:15:40 gives 90 + 4 = 94.
		cm=cu*6 + cs/10;
		// Hour hand: 30 degrees per hour (HOUR runs 0 to 11) plus half a degree per minute; 10:15
		// gives 300 + 7 = 307.
		ce=ch*30+ cu/2;

		g2.setStroke(s3);
		// The second argument is an inset from the rim: with r = 30 the hour hand reaches 20 px
		// from the centre and the minute hand 26 px.
		drawHand(g2,ce,r/3); // Stunde
		g2.setStroke(s2);
		drawHand(g2,cm,r/7); // Minute
		g2.setStroke(s1);
		secs(g2, cs*6, 4); // Sekunde

		g2.dispose();
	}

	private void drawHand(java.awt.Graphics2D g2,int dg,double rs ) { //Markierungsstrich in Grad
		int x1,y1,x2,y2; //Absolutkoordinaten

		// The tail points the opposite way (dg + 180) with inset r - r/7, so it reaches r/7 past
		// the centre, 4 px for r = 30.
		x1= xgetSin(dg+180,r-r/7);
		y1= ygetCos(dg+180,r-r/7);

		x2= xgetSin(dg,rs);
		y2= ygetCos(dg,rs);

		g2.drawLine(x1,y1,x2,y2);
	}

	private void secs(java.awt.Graphics2D g2,int dg,double rs) { // Def Bei Grad,Raum, Länge
		int x1,y1,x2,y2;//Absolutkoordinaten

		x1= xgetSin(dg+180,r-r/5);
		y1= ygetCos(dg+180,r-r/5);

		x2= xgetSin(dg,rs);
		y2= ygetCos(dg,rs);

		g2.drawLine(x1,y1,x2,y2);
	}

	/**
	 * The point lies r - inset from the centre, so a larger inset gives a shorter hand.
	 */
	private int xgetSin(double dg, double inset) {
		int x;
		double di;
		di= Math.sin(dg/57.3248) * (r-inset)+0.5;
		x= (int)di + r;
		return x;
	}

	/**
	 * Screen y grows downward, so subtracting the cosine term from r puts angle 0 above the
	 * centre.
	 */
	private int ygetCos(double dg, double inset) {
		int y;
		double da;
		da= Math.cos(dg/57.3248) * (r-inset)+0.5;
		y= r-(int)da;
		return y;
	}

}
