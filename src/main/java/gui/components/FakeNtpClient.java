package gui.components;

import gui.main.Main;
import gui.settings.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class FakeNtpClient {


	public static void main(String[] args) {
		// getTime reads the server address from the settings, which only Main creates otherwise.
		Main.settings = new Settings(null, 0, 0);
		System.out.println(getTime());
	}

	/**
	 * Reads Unix seconds from time.php on the configured host with any ":8080" removed; returns
	 * null on any failure.
	 */
	public static Date getTime() {
		try{
			String url = Main.settings.url.replace(":8080", "") + "/time.php";
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("GET");
			con.setDoInput(true);
			// Connecting and each read have a 5 s limit.
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			String cont = "";
			try (BufferedReader r = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
				for (String line = r.readLine(); line != null; line = r.readLine()) {
					cont += line;
				}
			}
			// All lines are joined, so the body must be a single whole number of seconds.
			return new Date(Long.valueOf(cont)*1000);
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}

}
