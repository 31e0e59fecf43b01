/*
 * Gathers the string keys of the JSON fields for stations, lines, line journeys, journeys,
 * departures and info items, together with EXTRA_ names, two file names, text forms of booleans
 * and a few numeric limits. Several constants share a string value: "time" is used by four keys,
 * "lineIDs" by two, "text" by two and "stations" by two. A lookup done with one of them therefore
 * matches the field the others name.
 */
package gui.JSON;

public class ConstantValues {

	/**
	 * Upper bound for the station history, kept apart from MAX_STATION_NUMBER (20) below.
	 */
	public static final int STATION_HISTORY_MAX_NUMBER = 15;

	public static final String KEY_ID = "_id";

	public static final String KEY_STATIONS				= "stations";
	/**
	 * The station id is read under the JSON name "hafasID", not under KEY_ID.
	 */
	public static final String KEY_STATION_ID			= "hafasID";
	public static final String KEY_STATION_CODE			= "shortName";
	public static final String KEY_STATION_NAME			= "longName";
	public static final String KEY_STATION_LON			= "longitude";
	public static final String KEY_STATION_LAT			= "latitude";
	/**
	 * The _km keys are separate fields from the plain longitude and latitude keys.
	 */
	public static final String KEY_STATION_LON_KM		= "longitude_km";
	public static final String KEY_STATION_LAT_KM		= "latitude_km";
	public static final String KEY_LINE_ID				= "lineID";
	public static final String KEY_LINE_TYPE			= "lineType";
	public static final String KEY_LINE_ICON			= "iconName";
	public static final String KEY_LINE_HEX				= "hexcolor";
	/**
	 * JSON keys are case-sensitive, so "lineId" here and "lineID" in KEY_LINE_ID name different
	 * fields.
	 */
	public static final String KEY_LINEJOURNEY_LINE_ID	= "lineId";
	public static final String KEY_LINEJOURNEY_STATION_ID	= "stationId";
	public static final String KEY_LINEJOURNEY_LINE_IDS	= "lineIDs";
	public static final String KEY_LINEJOURNEY_ORDER		= "journeyOrder";
	/**
	 * KEY_JOURNEY_DEPARTURE_TIME, KEY_JOURNEY_TIME and KEY_DEPARTURE_TIME all hold "time", so they
	 * are interchangeable in lookups.
	 */
	public static final String KEY_JOURNEY_DEPARTURE_TIME		= "time";
	public static final String KEY_JOURNEY_PROJECTED_TIME		= "projectedTime";
	public static final String KEY_JOURNEY_SHORT_LABEL			= "shortLabel";
	public static final String KEY_JOURNEY_ICON					= "icon";
	public static final String KEY_JOURNEY_LABEL				= "label";
	public static final String KEY_JOURNEY_COLOR				= "color";
	public static final String KEY_JOURNEY_TICKER_TEXT			= "ticker";
	public static final String KEY_JOURNEY_PASTREQUEST_TEXT		= "pastRequestText";
	
	public static final String KEY_JOURNEY_DEPARTURES			= "listOfDepartures";
	public static final String KEY_JOURNEY_PROPERTIES			= "otherProjectedTimes";
	/**
	 * Holds the same string as KEY_LINEJOURNEY_LINE_IDS, although its name speaks of stations.
	 */
	public static final String KEY_JOURNEY_STATIONS				= "lineIDs";
	public static final String KEY_JOURNEY_TIME					= "time";
	public static final String KEY_JOURNEY_TIMES				= "timeList";
	public static final String KEY_DEPARTURE_TIME				= "time";
	public static final String KEY_DEPARTURE_DIRECTION			= "direction";
	public static final String KEY_DEPARTURE_TOUR_ID			= "tourId";
	public static final String KEY_DEPARTURE_KIND_OF_TOUR		= "kindOfTour";
	public static final String KEY_DEPARTURE_POSITION_IN_TOUR	= "positionInTour";
	public static final String KEY_DEPARTURE_LINE_ID			= "lineId";
	public static final String KEY_DEPARTURE_LINE_LABEL			= "lineLabel";
	public static final String KEY_DEPARTURE_DIFFERENCE_TIME	= "differenceTime";
	public static final String KEY_DEPARTURE_FOREIGN_LINE		= "foreignLine";
	public static final String KEY_DEPARTURE_NEWS_AVAILABLE		= "newsAvailable";
	public static final String KEY_DEPARTURE_TRANSPORTATION		= "transportation";


	public static final String KEY_INFOITEM_TITLE				= "title";
	public static final String KEY_INFOITEM_TEXT				= "text";
	public static final String KEY_INFOITEM_VALIDFROM			= "validFrom";
	public static final String KEY_INFOITEM_DATE_AS_STRING		= "dateAsString";
	public static final String KEY_INFOITEM_ELEMENTID			= "elementID";

	/**
	 * Same value as KEY_INFOITEM_TEXT.
	 */
	public static final String KEY_TEXT							= "text";

	public static final String EXTRA_DEPARTURE_FILTER_ITEM	= "DEPARTURE_FILTER_ITEM";

	/**
	 * Same string as KEY_STATIONS; the other EXTRA_DEPARTURE_ names use lowercase snake_case
	 * instead of the camelCase of the JSON keys.
	 */
	public static final String EXTRA_DEPARTURE_STATIONS		= "stations";
	public static final String EXTRA_DEPARTURE_STATIONS_GPS	= "stations_gps";
	public static final String EXTRA_DEPARTURE_LINES		= "lines";
	public static final String EXTRA_DEPARTURE_LINE_ID		= "line_id";
	public static final String EXTRA_DEPARTURE_STATION_ID	= "station_id";
	public static final String EXTRA_DEPARTURE_STATION_NAME	= "station_name";
	public static final String EXTRA_DEPARTURE_REQUEST_TIME	= "request_time";
	public static final String EXTRA_DEPARTURE_STOP_INDEX	= "stop_index";
	public static final String EXTRA_DEPARTURE_TOUR_TYPE	= "tour_type";
	public static final String EXTRA_DEPARTURE_TOUR_ID		= "tour_id";
	public static final String EXTRA_DEPARTURE_DIRECTION	= "direction";

	public static final String KEY_INFOITEM				= "info_item";
	public static final String EXTRA_INFOITEM_LIVETICKER	= "liveticker";
	public static final String EXTRA_INFOITEM_FAQ			= "faq";
	public static final String EXTRA_INFOITEM_TICKETTYPES	= "tickettypes";
	public static final String EXTRA_INFOITEM_NEWS			= "news";
	public static final String KEY_INFOTITLE 			= "info_title";

	public static final String KEY_INFO_NODATA 					= "info_nodata";

	/**
	 * Relative file names with no directory part.
	 */
	public static final String FILE_CONFIGURED 					= "configured.dat";
	public static final String FILE_LAST_NEWS_ID 				= "last_news_id.dat";

	/**
	 * Text forms of booleans, for values that are written and read as strings.
	 */
	public static final String STR_TRUE                 = "true";
	public static final String STR_FALSE                = "false";

	public static final int GPS_WAITING_TIME			= 20000;

	public static final int MAX_STATION_NUMBER			= 20;


}
