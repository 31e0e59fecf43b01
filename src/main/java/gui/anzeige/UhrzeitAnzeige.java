/*
 * Runnable that, once run on its own thread, rewrites the given label with the current local time
 * as HH:mm:ss about every half second, forever; interruptions are ignored, so the loop never ends.
 */
package gui.anzeige;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;

public class UhrzeitAnzeige implements Runnable {

	private JLabel labelUhrzeit = null;
	private Date zeit = null;

	public UhrzeitAnzeige(JLabel label) {
		labelUhrzeit = label;
		zeit = new Date();
	}

	public void run() {

		while (true) {
			zeit.setTime(System.currentTimeMillis());

			SimpleDateFormat sdfAktuell = new SimpleDateFormat("HH:mm:ss");
			String labelText = sdfAktuell.format(zeit);
			labelUhrzeit.setText(labelText + " ");

			try {
				Thread.currentThread().sleep(500);

			} catch (InterruptedException ie) {

			}
		}

	}



}
