/*
 * Abstract frame base that declares the setup steps each concrete window supplies: header, body,
 * footer, timers, listeners and style.
 */
package gui.main;

import javax.swing.JFrame;

public abstract class Fenster extends JFrame {

	private static final long serialVersionUID = 1L;
	
	protected abstract void setHeader();
	protected abstract void setTimer();
	protected abstract void setFooter();
	protected abstract void setUpdateTimer();
	protected abstract void setBody();
	protected abstract void setListener();
	protected abstract void setStyle();
	
}
