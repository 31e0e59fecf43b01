/*
 * A thread that scrolls the ticker text from Main.settings.ticker through a JLabel. The characters
 * sit in a queue that is rotated by one place every 150 ms, and the first laengeAnzeige of them
 * are shown. When the shared ticker text changes, the queue is rebuilt from the new text, and the
 * loop ends once the thread is interrupted.
 */
package gui.anzeige;

import gui.main.Main;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.swing.JLabel;

public class Lauftext extends Thread {
		private final JLabel label;
		private String ticker;
		/**
		 * The number of visible characters; it can be changed from another thread through the
		 * setter while the thread runs.
		 */
		private int laengeAnzeige;
		
		public void setLaengeAnzeige(int laenge) {
			laengeAnzeige = laenge;
		}
		public int getLaengeAnzeige() {
			return laengeAnzeige;
		}
		
		
		
		public Lauftext(JLabel label, int laenge) {
			this.label = label;
			laengeAnzeige = laenge;
			this.ticker = Main.settings.ticker;
			this.setName("Lauftext");
		}
		
		
		public void run() {
			Queue<Character> schlange = new LinkedList<Character>();
			int ende = ticker.length();
			for(int i=0; i< ende; i++) {
				schlange.add(ticker.charAt(i));
			}
			
			// Short text is padded to width + 2. For example, "ABC" with width 5 becomes "ABC"
			// plus four blanks, and the frames are "ABC  ", then "BC   ", and so on.
			if(ende < laengeAnzeige) {
				for(int i=ende; i< laengeAnzeige+2; i++) {
					schlange.add(' ');
				}
			}
			
			while(!this.isInterrupted()) {
				// Ticker unveraendert: Text weiterschieben, sonst neuen Ticker einlesen
				if(ticker.equals(Main.settings.ticker)) {
					// A longer width set later from the resize listener is filled with blanks too.
					while (schlange.size() < laengeAnzeige) {
						schlange.add(' ');
					}
					List<Character> ausgabe = new ArrayList<>();
					ausgabe.addAll(schlange);
					StringBuilder sb = new StringBuilder(ausgabe.size());
				    for (int i=0; i<laengeAnzeige; i++) {
				    	sb.append(ausgabe.get(i));
				    }
				    String anzeigeString = sb.toString();
				    
					label.setText(anzeigeString);
					// Moves the head to the tail, so the next frame starts one character later and
					// the text wraps around.
					Character remove = schlange.remove();
					schlange.add(remove);
					
					try {
						Thread.sleep(150);
					} catch (InterruptedException ex) {
						// Catching the exception clears the interrupt flag, so it is set again
						// here to make the loop condition end the thread.
						interrupt();
					}
				} else {
					ticker = Main.settings.ticker;
					schlange = new LinkedList<Character>();
					ende = ticker.length();
					for(int i=0; i< ende; i++) {
						schlange.add(ticker.charAt(i));
					}
					
					if(ende < laengeAnzeige) {
						// The rebuild pads only up to the width, without the two extra blanks
						// added at start.
						for(int i=ende; i< laengeAnzeige; i++) {
							schlange.add(' ');
						}
					}
					
				}
				

			}
		}
		

}
