/*
 * Thread that keeps a running date: each second it adds one second to its own copy. When the date
 * is null, or after about 60 seconds, it asks FakeNtpClient for the server time, stores any result
 * in Main.settings.date and then takes over that field's value.
 */
package gui.components;

import gui.main.Main;

import java.util.Calendar;
import java.util.Date;

public class Time extends Thread {

	private Date date;

	public Time(Date date){
		this.date = date;
	}

	@Override
	public void run() {
		int i = 0;
		while(true){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(date == null || i > 60){
				Date d = FakeNtpClient.getTime();
				if(d != null){
					Main.settings.date = d;
				}
				this.date = Main.settings.date;
				i=0;
			}else{
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.SECOND, 1);
				date = cal.getTime();
			}
			i++;
		}
	}


	public Date getDate() {
		return date;
	}
}
