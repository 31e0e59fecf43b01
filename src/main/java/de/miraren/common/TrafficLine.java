/*
 * Holds one traffic line result. TrafficLines builds each one from a positional String array and
 * passes the result index as internalId. decode(InfoUnit) fills the line number, the direction and
 * a tour of Station objects. decode(byte[]) keeps only the line number. encode builds an InfoUnit
 * that carries just a line number.
 */
package de.miraren.common;

import de.quavotor.common.InfoUnit;

/**
 * This class can hold the data that belongs to a traffic line.
 */

public class TrafficLine {

  private String lineNumber;
  private String direction;
  private String requestTime;
  private String departureTime;
  private String timeDifference;
  private String isForeignTrafficLine;
  private String hasNews;
  private int internalId;
  private Station tour[];
  private String kindOfTour;
  private String ticker;
  private String internalLineId;
  private String tourId;
  private String positionInTour;
  
  public TrafficLine() {
    super();
  }

  /**
   * Each field takes a fixed array position: 0 is the line number and 11 is the position in tour.
   * Any field whose index lies past the array end stays null, so a 4-element array fills the line
   * number, internal line id, tour id and direction and leaves the rest null.
   */
  public TrafficLine(int position, String lineData[]) {
    super();
    internalId = position;
    this.lineNumber = lineData.length > 0 ? lineData[0] : null;
    this.internalLineId = lineData.length > 1 ? lineData[1] : null;
    this.tourId = lineData.length > 2 ? lineData[2] : null;
    this.direction = lineData.length > 3 ? lineData[3] : null;
    this.requestTime = lineData.length > 4 ? lineData[4] : null;
    this.departureTime = lineData.length > 5 ? lineData[5] : null;
    this.timeDifference = lineData.length > 6 ? lineData[6] : null;
    this.kindOfTour = lineData.length > 7 ? lineData[7] : null; 
    this.isForeignTrafficLine = lineData.length > 8 ? lineData[8] : null;
    this.hasNews = lineData.length > 9 ? lineData[9] : null;
    this.ticker = lineData.length > 10 ? lineData[10] : null;
    this.positionInTour = lineData.length > 11 ? lineData[11] : null;
  }

  /**
   * Creates an InfoUnit containing the given line number.
   * 
   * @param lineNumber the line number
   * @return an infoUnit containing the traffic line data
   */
  public InfoUnit encode(String lineNumber) {
    // Uses only the argument and none of this object's fields.
    InfoUnit iu = new InfoUnit();

    iu.put (IDataModelConstants.IU_LINE_NUMBER, lineNumber);

    return iu;
  }
  
  /**
   * Deserializes the object
   */
  public void decode(InfoUnit iu) {
	  // Raw line data
	  lineNumber = iu.getAsString (IDataModelConstants.IU_LINE_NUMBER);
	  direction = iu.getAsString (IDataModelConstants.IU_TOUR_NAME);

	  // Tour information	
	  String[] stations = (String[]) iu.get (IDataModelConstants.IU_TRAFFIC_LINE);
	  String[] time = (String[]) iu.get (IDataModelConstants.IU_TIME);
	  // A null or empty station array leaves tour as it was, which is null on a fresh object.
	  if (null != stations && 0 != stations.length) {
		  // Times are attached only when there is exactly one per station; for example, 5 stations
		  // with 4 times gives 5 stations without times.
		  boolean showTime = null != time && stations.length == time.length;
		  int index = 0;
		  this.tour = new Station[stations.length];

		  for (int i = 0; i < tour.length; i++) {
			  Station station = new Station();

			  station.setName(stations[i]);

			  if (showTime) {
				  station.setTime(time[i]);
			  }
			  tour[i] = station;
			  index++;
		  }
	  }
  }

  /**
   * Deserializes the object
   * @param filterRequest 
   */
  public void decode(byte[] filterRequest) {
    InfoUnit iu = new InfoUnit();
    iu.decode(filterRequest);
    // Only the line number is taken from the decoded unit; all other fields keep their current
    // values.
    this.lineNumber = iu.getAsString(IDataModelConstants.IU_LINE_NUMBER);
  }

  /**
   * @return String
   */
  public String getLineNumber() {
    return lineNumber;
  }

  public String getInternalLineId() {
	  return internalLineId;
  }

  /**
   * @return String
   */
  public String getDirection() {
    return direction;
  }

  /**
   * @return String
   */
  public String getTimeDifference() {
    return timeDifference;
  }

  /**
   * @return String
   */
  public String getIsForeignTrafficLine() {
    return isForeignTrafficLine;
  }

  /**
   * @return int
   */
  public int getInternalId() {
    // Set only by the array constructor; it stays 0 on objects from the default constructor.
    return internalId;
  }

    /**
     * @return String
     */
    public String getHasNews() {
        return hasNews;
    }

  /**
   * @return the stations of the tour
   */
  public Station[] getTour() {
    // Null until decode(InfoUnit) receives a non-empty station array; the array constructor never
    // sets it.
    return tour;
  }
  
  public String getTourId() {
	  return tourId;
  }
  
  public String getRequestTime() {
	  return requestTime;
  }
  
  public String getKindOfTour() {
	  return kindOfTour;
  }


  
  public String getDepartureTime() {
	  return departureTime;
}


  public String getTicker() {
	  return this.ticker;
  }
  
  public void setTicker(String ticker) {
	  this.ticker = ticker;
  }  
  
  public String getPositionInTour() {
	  return this.positionInTour;
  }

}
