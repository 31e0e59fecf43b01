package de.miraren.common;

import de.quavotor.common.InfoUnit;

/**
 * TrafficLines contains all Traffic Lines.
 * Traffic Lines contains the line numbers, the direction, and all stations of the traffic Line
 */

public class TrafficLines {

    private InfoUnit infoUnit;
    private int index = 0;
    private int numberOfTrafficLines;
    private String allTickerMessages;

    public TrafficLines(InfoUnit infoUnit) {
        this.infoUnit = infoUnit;
        // Throws if the unit holds no result count, since the Integer is unboxed directly.
        numberOfTrafficLines = ((Integer) infoUnit.get(IDataModelConstants.IU_TRAFFIC_RESULTS)).intValue();
  		   allTickerMessages = infoUnit.getAsString(IDataModelConstants.IU_TICKER);
    }


	public int size() {
	   return numberOfTrafficLines;
	}
   /**
    * Indicates if more data is available or not.
    * @return true if more data is available
    */
	public boolean hasNext() {
    return index < numberOfTrafficLines;
  }

  /**
   * Returns the next traffic result of the current result list.
   *
   * @return the next traffic line
   */
	public TrafficLine getNext() {
    TrafficLine trafficLine = null;
	   if (index < numberOfTrafficLines) {
	      // Each line is stored under "trafficline" plus its index, e.g. "trafficline0",
	      // "trafficline1".
	      String key = IDataModelConstants.IU_TRAFFIC_LINE.concat(String.valueOf(index));
	      String value[] = (String[]) infoUnit.get(key);
	      // The index only advances when the entry exists, so a missing entry makes getNext return
	      // null and stall at that position while hasNext stays true.
	      if (index < numberOfTrafficLines && null != value) {
	        trafficLine = new TrafficLine(index, value);
	        index++;
	      }
	    }
	    return trafficLine;
	  }


	  /**
	 * get TrafficLine By Id
	 * @param index
	 * @return TrafficLine
	 */
	public TrafficLine getTrafficLineById(int index) {
	    TrafficLine trafficLine = null;

	    // Negative indices are not rejected here; they simply find no entry and yield null.
	    if (index < numberOfTrafficLines) {
	      String key = IDataModelConstants.IU_TRAFFIC_LINE.concat(String.valueOf(index));
	      String value[] = (String[]) infoUnit.get(key);

	      if (null != value) {
	        trafficLine = new TrafficLine(index, value);
	      }
	    }

	    return trafficLine;
	  }

	  /**
	   * Restarts iteration from the first line for getNext.
	   */
	  public void reset() {
	    index = 0;
	  }


	/**
	 * Returns a String describing all ticker messages.
	 * @return the ticker messages, or an empty string if there are none
	 */
	public String getComposedTickerMessages() {
		return allTickerMessages == null ? "" : allTickerMessages;
	}
}
