/*
 * String constants that classes read by name as data model IDs and as InfoUnit keys and values, as
 * InquiryData, TrafficLine and TrafficLines do when filling and reading InfoUnit maps. As
 * interface fields they are implicitly public, static and final. Some constants in different
 * groups share the same text, for example "ticker", so a value alone does not show which group it
 * came from.
 */
package de.miraren.common;

/**
 * Contains the constants for the DataModel ID's.
 */

public interface IDataModelConstants {

	public static final String  RNV_STATIONS = "/stations_";
	public static final String  RNV_LINES = "/trafficlines";
	public static final String  RNV_TARIFF = "/tariff";
	public static final String  RNV_STATIONLINES = "/stationlines";


	public static final String  DM_CONFIGURATION = "configuration";
	public static final String  DM_TRAFFICLINES = "trafficlines";
	public static final String  DM_TRAFFIC_TOUR = "tour";
	public static final String  DM_NEWS = "news";
	public static final String  DM_FAVORITES = "favorites";
	public static final String  DM_TICKER = "ticker";
	public static final String  DM_FAQ = "faq";
	public static final String  DM_STATION_REQUEST = "station_request";
	public static final String  DM_LIVEDATA = "live";
	// Used for update
	public static final String  DM_UPDATE_STATIONS = "updateStations";
	public static final String  DM_UPDATE_TRAFFICLINES = "updateTrafficLines";
	public static final String 	DM_UPDATE_TARIFF = "updateTariff";
	public static final String	DM_LAST_MODIFIED = "lastModified";
	public static final String  DM_STATIONLINES	= "stationlines";

	public static final String  IU_MESSAGE_ID = "message_id";
	public static final String  IU_MESSAGE_HEADLINE = "message_headline";
	public static final String  IU_MESSAGE_FULLTEXT = "message_fulltext";
	public static final String  IU_MESSAGE_TEXTITEMS = "items";
	public static final String  IU_TICKER = "ticker";
	public static final String  IU_MESSAGE_TYPE = "message_type";
	/**
	 * The MESSAGE_IS_ values carry the same text as DM_TICKER, DM_NEWS and DM_FAQ, so a message
	 * type string compares equal to the matching data model ID.
	 */
	public static final String  MESSAGE_IS_TICKER = "ticker";
	public static final String  MESSAGE_IS_NEWS = "news";
	public static final String  MESSAGE_IS_FAQ = "faq";
	public static final String  MESSAGE_IS_TARIFF = "tariff";


	public static final String  IU_STATION = "station";
	public static final String  IU_DEPARTURE_TIME = "departure_time";
	public static final String  IU_DESTINATION = "destination";
	/**
	 * The value type depends on the reader: InquiryData stores a Date here, while
	 * TrafficLine.decode expects a String array of times that runs parallel to the station names.
	 */
	public static final String  IU_TIME = "time";
	public static final String  IU_LINE_NUMBER = "linenumber";
	/**
	 * Used in two ways: TrafficLines appends a result index to form one key per line, so index 2
	 * gives "trafficline2", while TrafficLine.decode reads a String array of station names under
	 * the bare key.
	 */
	public static final String  IU_TRAFFIC_LINE = "trafficline";
	/**
	 * Holds an Integer count of results; TrafficLines casts it when constructed, so the entry must
	 * be present before a TrafficLines is built.
	 */
	public static final String  IU_TRAFFIC_RESULTS = "results";
	/**
	 * TrafficLine.decode reads this key into its direction field.
	 */
	public static final String  IU_TOUR_NAME = "tourName";
	public static final String  IU_START_STATION = "startStation";
	public static final String  IU_END_STATION = "endStation";
	public static final String  IU_DIRECTION = "direction";
	/**
	 * InquiryData writes its preformatted date text here only when that text is non-blank.
	 */
	public static final String  IU_REQUEST_TIME = "requestTime";
	// FIXME Constant with identical value
	public static final String  IU_REQUEST_TYPE = "requestType";
	// FIXME Constant with identical value
	public static final String  IU_TYPE = "requestType";

	// News
	public static final String	IU_NEWS_IDS = "news_ids";

	public static final String  IU_IS_VDV454_AUS_TOUR = "454AUS";
	public static final String  IU_IS_VDV454_REFAUS_TOUR = "454REFAUS";
	public static final String  IU_IS_VDV452_TOUR = "452";
	/**
	 * InquiryData stores the position as a String and writes an empty string when it is unset.
	 */
	public static final String  IU_POSITION_IN_TOUR = "posInTour";
	
	public static final String  ACTUAL_PTD_PROJECT = "actualProject";

	// defines the last modified tags for the config data: stations, trafficlines and tariff
	public static final String	LAST_MODIFIED_STATION = "stationsLastModified";
	/**
	 * These three values match the literal keys under which LastModifiedDataProcess writes its
	 * Date timestamps.
	 */
	public static final String	LAST_MODIFIED_LINES = "linesLastModified";
	public static final String	LAST_MODIFIED_TARIFF = "tariffLastModified";

	// Update-Keys
	public static final String UPDATE_STATION = "update_station";
	public static final String UPDATE_LINES = "update_lines";
	public static final String UPDATE_TARIFF = "update_tariff";

	public static final String IUM_CLOCK_OFFSET = "clock";

	public static final String BEHAVIOR_REGIONALIZED = "behaviour_regionalized";
	// Keys for Request

	public static final String IU_INTERNAL_LINE_ID = "internal_line_id";
	public static final String IU_TOUR_ID = "tourId";
	public static final String IU_KIND_OF_TOUR = "kind_of_tour";

	public static final String TOUR_SEPARATOR = ";";

	public static final String STATIONNAME_ID = "station_id";

	public static final String VDV_ID_MAPPING = "vdvIdMapping";
	
	public static final String 	DM_CUSTOM_DATA = null;
	public static final String	DM_LINE_ROUTE = null;

	public static final String	 IU_UPDATE_LINES = null;
	public static final String 	 IU_UPDATE_STATION = null ;

	public static final String DM_DFICLIENTID			= "dficlientid";

	public static final String VERSION_WIDGET			= "dfiWidgetVersion";
	public static final String VERSION_FULLSCREEN		= "dfiFullscreenVersion";
}
