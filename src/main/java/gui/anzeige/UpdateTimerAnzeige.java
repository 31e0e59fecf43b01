/*
 * Thread that counts down to the next data refresh and shows the remaining time in a label once
 * per second. run fixes a stop time anzeigeRefresh seconds after the time held by
 * Main.settings.timer, then loops until that clock passes the stop time or the thread is
 * interrupted. Each pass writes the clock reading into the shared Main.settings.date object, so
 * other readers of that Date see it change.
 */
package gui.anzeige;

import gui.main.Main;

import java.util.Date;

import javax.swing.JLabel;

public class UpdateTimerAnzeige extends Thread {

	private final JLabel labelUpdateAnzeige;
	private int anzeigeRefresh;

	public UpdateTimerAnzeige(JLabel label, int anzeigeRefresh) {
		super();
		labelUpdateAnzeige = label;
		this.anzeigeRefresh = anzeigeRefresh;
		// The countdown is capped at 86400 seconds, one day.
		if (this.anzeigeRefresh > 86400)
			this.anzeigeRefresh = 86400;
	}

	public void run() {


		Date dateStop = new Date();
		dateStop.setTime(Main.settings.timer.getDate().getTime() + 1000*anzeigeRefresh);

		Date dateNow = Main.settings.date;
		dateNow.setTime(Main.settings.timer.getDate().getTime());
		
		while (!dateNow.after(dateStop) && !isInterrupted()) {
			dateNow.setTime(Main.settings.timer.getDate().getTime());

			// Example: 3725 s left gives timeDiffMinute 62 and timeDiffStunde 1, shown as "1h
			// 02min"; 95 s gives "1min 35s"; 7 s gives "07s".
			int timeDiff = (int) ((dateStop.getTime() - dateNow.getTime())/ 1000L);
			int timeDiffMinute = timeDiff / 60;
			int timeDiffStunde = timeDiffMinute / 60;


			StringBuilder sb = new StringBuilder();
			String sek0 = ((timeDiff % 60) < 10) ? "0" : "";
			String min0 = ((timeDiffMinute % 60) < 10) ? "0" : "";

			if (timeDiffStunde > 0) {
				sb.append(timeDiffStunde);
				sb.append("h ");
				sb.append(min0);
				sb.append(timeDiffMinute % 60);
				sb.append("min");
			} else if (timeDiffMinute > 0) {
				sb.append(timeDiffMinute);
				sb.append("min ");
				sb.append(sek0);
				sb.append(timeDiff % 60);
				sb.append("s");
			} else {
				sb.append(sek0);
				int diff = timeDiff % 60;
				// Once the stop time has passed, the difference turns negative; it is then shown
				// as "00s".
				if (diff < 0)
					diff = 0;
				sb.append(diff);
				sb.append("s");
			}
			String anzeige = sb.toString();
			labelUpdateAnzeige.setText(" Nächste Aktualisierung in: " + anzeige);

			try {
				Thread.sleep(1000);
			}
			catch (InterruptedException ex) {
				// sleep clears the interrupt flag, so it is set again here for the loop condition
				// to see, and the loop ends.
				interrupt();
			}

		}		
	}





}
