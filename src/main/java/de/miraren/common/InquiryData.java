package de.miraren.common;

import de.quavotor.common.IComplexInfoUnit;
import de.quavotor.common.InfoUnit;

import java.util.Date;

/**
 * Class that describes a inquiry.
 */

public class InquiryData implements IComplexInfoUnit {

  public final static int TYPE_DEPARTURE = 10;

  public final static int TYPE_ARRIVAL = 11;

  public final static String DATE_FORMAT_PATTERN = "dd.MM.yyyy HH:mm:ss";

  private String startStation = null;

  @Deprecated
  private String endStation = null;

  private String lineName = null;
  
  private String internalLineId = null;

  private String direction = null;

  private Date date = null;

  private String formattedDate;

  private String kindOfTour = null;

  private String tourId = null;
  
  private int arrivalOrDeparture = -1;

  private String[] newsIds = null;
  
  private String positionInTour = null;

  /**
   * Defaults to a departure request.
   */
  public InquiryData() {
	  super();
	  arrivalOrDeparture = TYPE_DEPARTURE;
  }

  /**
   * Constructor for an 'departure' request
   * This is a satisfying construcor for all possible DepartureRequests.
   * 
   * @param startStation name of the station (in stationlist)
   * @param line  name of the line
   * @param direction direction of the tour
   * @param date Time from when the departure should be inquired
   * @param kindOfTour the kind of tour
   */
  public InquiryData(String startStation, String line, String direction, Date date, String kindOfTour) {
    super();
    setStartStation(startStation);
    setLine(line);
    this.direction = direction;
    this.date = date;
    this.kindOfTour = kindOfTour;
    arrivalOrDeparture = TYPE_DEPARTURE;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
	  StringBuffer sb = new StringBuffer();
	  sb.append("From: ").append(nullSafe(startStation));
	  sb.append(", To: ").append(nullSafe(endStation));
	  sb.append(", Dir: ").append(nullSafe(direction));
	  sb.append(", Nr: ").append(nullSafe(lineName));
	  sb.append(", TourID: ").append(nullSafe(tourId));
	  sb.append(", Pos: ").append(positionInTour);
	  sb.append(", At: ").append(nullSafe(date));
	  sb.append(", Kind of tour: ").append(kindOfTour);
	  sb.append(", Type: ").append(arrivalOrDeparture == TYPE_DEPARTURE ? "departure" : "arrival");
	  sb.append(", Date as String: ").append(formattedDate);

	  if (null != newsIds) {
		  for (int i = 0; i < newsIds.length; i++) {
			  sb.append(", News Id: ").append(newsIds[i]); 

		  }
	  }
    return sb.toString();
  }

  /**
   * Returns this unit as an InfoUnit
   * 
   * @return this data unit as an InfoUnit
   */
  public InfoUnit getAsInfoUnit() {
    InfoUnit iu = new InfoUnit();

    iu.put (IDataModelConstants.IU_START_STATION, nullSafe(getStartStation()));
    iu.put (IDataModelConstants.IU_DIRECTION, nullSafe(direction));
    iu.put (IDataModelConstants.IU_LINE_NUMBER, nullSafe(getLine()));	

    iu.put (IDataModelConstants.IU_INTERNAL_LINE_ID, nullSafe(getInternalLineId()));

    iu.put(IDataModelConstants.IU_TOUR_ID, nullSafe(getTourId()));

    iu.put (IDataModelConstants.IU_KIND_OF_TOUR, nullSafe(getKindOfTour()));

    // A missing news list is sent as an empty array so readers casting to String[] never get null.
    iu.put (IDataModelConstants.IU_NEWS_IDS, null == this.newsIds ? new String[0] : this.newsIds);
    
    iu.put (IDataModelConstants.IU_POSITION_IN_TOUR, nullSafe(getPositionInTour()));
    
    // Date and formatted time are only put when present, so the receiving side must handle their
    // absence; setFromInfoUnit falls back to the current time.
    if (null != date) {
      iu.put (IDataModelConstants.IU_TIME, date);
    }
    
    if (null != formattedDate && formattedDate.trim().length() != 0) {
    	iu.put (IDataModelConstants.IU_REQUEST_TIME, formattedDate);
    }
    
    // The request type is boxed as Integer; setFromInfoUnit casts it back to Integer.
    iu.put (IDataModelConstants.IU_REQUEST_TYPE, new Integer(arrivalOrDeparture));
    return iu;
  }

  /**
   * Fills this inquiry from the given InfoUnit.
   */
  public void setFromInfoUnit(InfoUnit iu) {
    // Throws NullPointerException if the unit has no start station, since indexOf is called on it.
    startStation = (String) iu.get (IDataModelConstants.IU_START_STATION);
    int index = startStation.indexOf(",");
    // Keeps only the text after the first comma when one follows at least one character, e.g.
    // "Mannheim, Paradeplatz" becomes "Paradeplatz"; a leading comma is kept.
    if (index > 0) {
    	startStation = startStation.substring(index + 1).trim();
    }

    direction = (String) iu.get (IDataModelConstants.IU_DIRECTION);
    lineName = (String) iu.get (IDataModelConstants.IU_LINE_NUMBER);

    internalLineId = (String) iu.get(IDataModelConstants.IU_INTERNAL_LINE_ID);

    tourId =  (String) iu.get(IDataModelConstants.IU_TOUR_ID);

    kindOfTour =  (String) iu.get(IDataModelConstants.IU_KIND_OF_TOUR);

    positionInTour = (String) iu.get (IDataModelConstants.IU_POSITION_IN_TOUR);

    date = (Date) iu.get(IDataModelConstants.IU_TIME);
    Date currentDate = new Date();
    if (null == date) {
    	date = currentDate;
    }

    formattedDate = (String) iu.get(IDataModelConstants.IU_REQUEST_TIME);
    // The read type is ignored; the inquiry always becomes a departure after decoding.
    Integer type = (Integer) iu.get (IDataModelConstants.IU_REQUEST_TYPE);
    arrivalOrDeparture = TYPE_DEPARTURE;
    newsIds = (String[])iu.get(IDataModelConstants.IU_NEWS_IDS);
  }

  private boolean isNullOrEmpty(String param) {
    return param == null || param.trim().length() == 0;
  }

  /**
   * Substitutes an empty string so put and toString never receive null for these fields.
   */
  private Object nullSafe(Object object) {
	  return null == object ? "" : object;
  }

  /**
   * Getter for the type of the 'event', Departure, Arrival ...
   */
  public int getType() {
    return arrivalOrDeparture;
  }

  /**
   * Getter for the line
   */
  public String getLine() {
    return lineName;
  }

  /**
   * Getter for the direction of the tour. This is not necessarily the endstation
   * of the tour!
   */
  public String getDirection() {
    return direction;
  }

  /**
   * Getter for the date of the request
   */
  public Date getDate() {
    return date;
  }

  /**
   * Getter for the nicely formatted -:) date as string
   */
  public String getFormattedDate() {
	  return formattedDate;
  }

  public void setLine(String line) {
    this.lineName = line;
  }

  /**
   * Indicates if it is not an specific tour but a full line that 
   * has to be visualized.
   * 
   * @return true if it it a complete line
   */
  public boolean getCompleteTour() {
    // True only when a line is set and start, end station and direction are all null or blank.
    return !isNullOrEmpty(lineName) && isNullOrEmpty(startStation)
      && isNullOrEmpty(endStation) && isNullOrEmpty(direction);
  }

  /**
   * Setter for the list news ids.
   * @param newsIds
   */
  public void setNewsIds(String[] newsIds) {
	this.newsIds = newsIds;
  }

  /**
   * Getter for the list news ids.
   * @return newsIds
   */
  public String[] getNewsIds() {
	return newsIds;
  }

  @Deprecated
  public String getEndStation() {
		return endStation;
	}

  @Deprecated
  public void setEndStation(String endStation) {
		this.endStation = endStation;
	}

  public String getStartStation() {
		return startStation;
	}

  public void setStartStation(String station) {
		this.startStation = station;
	}

  public String getKindOfTour() {
	  return kindOfTour;
  }

  public void setKindOfTour(String kindOfTour) {
	  this.kindOfTour = kindOfTour;
  }

  public String getTourId() {
	  return tourId;
  }

  public void setTourId(String tourId) {
	  this.tourId = tourId;
  }
  
  public void setFormattedDate(String formattedDate) {
	this.formattedDate = formattedDate;
  }

public String getInternalLineId() {
	return internalLineId;
  }

public void setInternalLineId(String internalLineId) {
	this.internalLineId = internalLineId;
  }

  public String getPositionInTour() {
	  return positionInTour;
  }

  public void setPositionInTour(String positionInTour) {
	  this.positionInTour = positionInTour;
  }	
}
