/*
 * Copies a new ticker text into the shared Main.settings.ticker field: createTicker compares the
 * stored text with the new one and picks one of four private setters, and every path leaves the
 * field equal to the new text.
 */
package gui.anzeige;

import gui.main.Main;

public class TickerFactory {

	private String ticker;

	public TickerFactory(String t) {
		this.ticker = t;
	}

	private void makeTicker() {
		Main.settings.ticker = ticker;

	}

	private void updateTicker() {
		Main.settings.ticker = ticker;
	}

	private void removeTicker() {
		Main.settings.ticker = "";
	}

	private void noTicker() {
		Main.settings.ticker = "";
	}



	public void createTicker() {
		
		if (Main.settings.ticker.equals("") && !ticker.equals(""))
			makeTicker();
		else if (!Main.settings.ticker.equals("") && ticker.equals(""))
			removeTicker();
		else if (!Main.settings.ticker.equals(ticker))
			updateTicker();
		else if (Main.settings.ticker.equals(""))
			noTicker();
	}






}
