/*
 * Static helpers that build and adjust Calendar and Date values in the GMT zone, so that day and
 * time arithmetic does not depend on the default zone. Every helper except
 * convertFromDefaultTimeZone starts from createCalendar, and 1 January 2005 serves as a fixed
 * reference day for values where only the time of day matters.
 */
package de.quavotor.common;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarTools {

	public static Calendar createCalendar() {
		return Calendar.getInstance(TimeZone.getTimeZone("GMT")); // TODO: to Const
	}
	
	public static Calendar createCalendar(Date date) {
		Calendar c = createCalendar();
		c.setTime(date);
		return c;
	}

	/**
	 * Keeps the wall-clock reading instead of the instant: fields read in the default zone are set
	 * on a GMT calendar, so 10:00 in a UTC+1 zone becomes 10:00 GMT, one hour later as an instant.
	 */
	public static Date convertFromDefaultTimeZone(Date date) {

		Calendar caldtz = Calendar.getInstance();
		caldtz.setTime(date);

		TimeZone timezone = TimeZone.getTimeZone("GMT");
		// The GMT calendar starts at the current time, but each field from year to millisecond is
		// overwritten below.
		Calendar calgmt = Calendar.getInstance(timezone); // ---> cal is new
															// initialized
		calgmt.set(Calendar.YEAR, caldtz.get(Calendar.YEAR));
		calgmt.set(Calendar.MONTH, caldtz.get(Calendar.MONTH));
		calgmt.set(Calendar.DATE, caldtz.get(Calendar.DATE));
		calgmt.set(Calendar.HOUR_OF_DAY, caldtz.get(Calendar.HOUR_OF_DAY));
		calgmt.set(Calendar.MINUTE, caldtz.get(Calendar.MINUTE));
		calgmt.set(Calendar.SECOND, caldtz.get(Calendar.SECOND));
		calgmt.set(Calendar.MILLISECOND, caldtz.get(Calendar.MILLISECOND));

		return calgmt.getTime();
	}

	public static Calendar createCalendar(long millis) {
		Calendar c = createCalendar();
		c.setTimeInMillis(millis);
		return c;
	}

	/**
	 * Keeps the GMT time of day and moves the date to the reference day of createNormCalendar, so
	 * times from different days compare by time alone.
	 */
	public static Date maskDay(Date time) {
		Calendar cal = createCalendar(time);
		cal.set(Calendar.YEAR, 2005);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();
	}

	/**
	 * The date comes from day and the hour and minute from time, both read in GMT; seconds and
	 * milliseconds are zeroed.
	 */
	public static Date setDay(Date time, Date day) {
		Calendar calTime = createCalendar(time);
		Calendar calDay = createCalendar(day);
		calTime.set(Calendar.YEAR, calDay.get(Calendar.YEAR));
		calTime.set(Calendar.DAY_OF_MONTH, calDay.get(Calendar.DAY_OF_MONTH));
		calTime.set(Calendar.MONTH, calDay.get(Calendar.MONTH));
		calTime.set(Calendar.SECOND, 0);
		calTime.set(Calendar.MILLISECOND, 0);
		return (calTime.getTime());
	}

	/**
	 * month is zero-based as in Calendar, so 0 is January; out-of-range values roll over in the
	 * default lenient calendar, and the result is midnight GMT.
	 */
	public static Date createNormDay(int year, int month, int day) {
		Calendar calTime = createCalendar();
		calTime.set(Calendar.YEAR, year);
		calTime.set(Calendar.MONTH, month);
		calTime.set(Calendar.DAY_OF_MONTH, day);
		calTime.set(Calendar.HOUR_OF_DAY, 0);
		calTime.set(Calendar.MINUTE, 0);
		calTime.set(Calendar.SECOND, 0);
		calTime.set(Calendar.MILLISECOND, 0);
		return (calTime.getTime());
	}

	public static Calendar createNormCalendar() {
		Calendar calTime = createCalendar();
		calTime.set(Calendar.YEAR, 2005);
		calTime.set(Calendar.MONTH, Calendar.JANUARY);
		calTime.set(Calendar.DAY_OF_MONTH, 1);
		calTime.set(Calendar.HOUR_OF_DAY, 0);
		calTime.set(Calendar.MINUTE, 0);
		calTime.set(Calendar.SECOND, 0);
		calTime.set(Calendar.MILLISECOND, 0);
		return calTime;
	}
	
	/**
	 * Keeps the GMT date of today and sets the given hour and minute with zero seconds and
	 * milliseconds.
	 */
	public static Date setDay(Date today, int hour, int minutes) {
		Calendar calDay = createCalendar(today);
		calDay.set(Calendar.HOUR_OF_DAY, hour);
		calDay.set(Calendar.MINUTE, minutes);
		calDay.set(Calendar.SECOND, 0);
		calDay.set(Calendar.MILLISECOND, 0);
		return calDay.getTime();
	}

}
