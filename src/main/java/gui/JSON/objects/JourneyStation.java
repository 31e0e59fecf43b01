package gui.JSON.objects;

/**
 * A stop of a tour with the time the tour reaches it.
 */
public class JourneyStation {

	private final String time;
	private final String name;

	public JourneyStation(String time, String name) {
		this.time = time;
		this.name = name;
	}

	public String getTime() {
		return this.time;
	}

	public String getName() {
		return this.name;
	}
}
