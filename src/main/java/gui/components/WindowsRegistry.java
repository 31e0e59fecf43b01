package gui.components;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads the proxy settings that Windows keeps in the registry.
 */
public class WindowsRegistry {

	private static final String INTERNET_SETTINGS = "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings";

	/**
	 * Returns the proxy auto-config script path of the internet settings, or null where there is
	 * none (and on every other system).
	 */
	public static String getProxyAutoConfigScriptPath() {
		if (!System.getProperty("os.name").toLowerCase().startsWith("windows")) {
			return null;
		}
		try {
			Process p = new ProcessBuilder("reg", "query", INTERNET_SETTINGS, "/v", "AutoConfigURL").start();
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				// "    AutoConfigURL    REG_SZ    http://host/proxy.pac"
				int i = line.indexOf("REG_SZ");
				if (line.trim().startsWith("AutoConfigURL") && i >= 0) {
					return line.substring(i + "REG_SZ".length()).trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
