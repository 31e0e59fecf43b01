/*
 * Writes last-modified Date values for stations, lines and tariff into the given InfoUnit and
 * returns that same instance.
 */
package de.miraren.client.process;

import de.quavotor.common.InfoUnit;

public class LastModifiedDataProcess {
	public static InfoUnit getLastModifiedTimeStamps(InfoUnit iu) {

		iu.put ("stationsLastModified", new java.util.Date(10000000));
		iu.put ("linesLastModified", new java.util.Date()); 
		iu.put ("tariffLastModified", new java.util.Date());

		return iu;
	}
}
