/*
 * Checks the calendar helpers against fixed instants built in GMT: day kinds and holiday texts
 * under TafCalendar.THUERINGEN, the summer-time window, parsing and checking of typed dates and
 * times, and the GMT helpers of CalendarTools. Every instant goes through gmt, so the results do
 * not depend on the machine's zone. Only the last test compares against the default zone, and it
 * does so on purpose.
 */
package de.quavotor.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** The calendar rules of TafCalendar and CalendarTools. */
class CalendarTest {

	/**
	 * Clearing first zeroes seconds and milliseconds, so equal fields give equal Dates. The month
	 * is 1-based here and is shifted to Calendar's 0-based months.
	 */
	static Date gmt(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return c.getTime();
	}

	/**
	 * Noon GMT keeps the instant away from both midnights of the day.
	 */
	static TafCalendar day(int year, int month, int day) {
		return TafCalendar.getInstance(gmt(year, month, day, 12, 0));
	}

	@Test
	void weekdaysWeekendsAndHolidays() {
		int th = TafCalendar.THUERINGEN;
		TafCalendar wednesday = day(2006, 11, 15);
		// A Wednesday is a weekday and a school day, and the Saturday of the same week is weekend
		// and no school day.
		assertTrue(wednesday.isWeekday() && !wednesday.isWeekend() && wednesday.isSchoolDay(th) && !wednesday.isHoliday(th));
		TafCalendar saturday = day(2006, 11, 18);
		assertTrue(saturday.isSaturday() && saturday.isWeekend() && !saturday.isSchoolDay(th) && !saturday.isSunday());
		assertTrue(day(2006, 11, 19).isSunday());

		TafCalendar christmas = day(2006, 12, 25);
		// Christmas day counts as both public and school holiday, and each kind has its own text.
		assertTrue(christmas.isPublicHoliday(th) && christmas.isSchoolHoliday(th) && !christmas.isSchoolDay(th));
		assertEquals("1. Weihnachtsfeiertag", christmas.getPublicHolidayText(th));
		assertEquals("Weihnachten 2006/07", christmas.getSchoolHolidayText(th));
		// the first and last day of a school holiday count, the day after does not
		assertEquals("Sommerferien 2006", day(2006, 7, 20).getSchoolHolidayText(th));
		assertEquals("Sommerferien 2006", day(2006, 8, 30).getSchoolHolidayText(th));
		// A day with no school holiday gives null, not an empty text.
		assertNull(day(2006, 8, 31).getSchoolHolidayText(th));
		assertNull(wednesday.getPublicHolidayText(th));
		assertTrue(day(2007, 5, 1).isPublicHoliday(th));
	}

	@Test
	void summerTimeRunsFromTheLastSundayOfMarchToTheLastSundayOfOctober() {
		// The instants are read as GMT: summer time is expected from 2:00 on the spring switch
		// day, one minute earlier is still winter time.
		assertFalse(TafCalendar.getInstance(gmt(2006, 3, 26, 1, 59)).isDaylightSavingsTime());
		assertTrue(TafCalendar.getInstance(gmt(2006, 3, 26, 2, 0)).isDaylightSavingsTime());
		assertTrue(TafCalendar.getInstance(gmt(2006, 10, 29, 3, 0)).isDaylightSavingsTime());
		// On the autumn switch day 3:00 still counts as summer time, and a minute later does not.
		assertFalse(TafCalendar.getInstance(gmt(2006, 10, 29, 3, 1)).isDaylightSavingsTime());
		// 2008 is a leap year: its last Sunday in March is the 30th
		assertFalse(TafCalendar.getInstance(gmt(2008, 3, 29, 12, 0)).isDaylightSavingsTime());
		assertTrue(TafCalendar.getInstance(gmt(2008, 3, 30, 12, 0)).isDaylightSavingsTime());
	}

	@Test
	void typedDatesAndTimesAreParsedAndChecked() {
		// Only hour and minute of the base change, so "0730" becomes 07:30 on the base's day.
		assertEquals(gmt(2006, 12, 24, 7, 30), TafCalendar.parseTimeFromString(gmt(2006, 12, 24, 18, 45), "0730"));
		// The eight digits are day, month and year, and the base's time of day, 18:45, is kept.
		assertEquals(gmt(2006, 12, 24, 18, 45), TafCalendar.parseDateFromString(gmt(2006, 1, 1, 18, 45), "24122006"));
		// Hours run 0 to 23 and minutes 0 to 59, and text that is not a number fails.
		assertTrue(TafCalendar.checkUserInputTime("23", "59"));
		assertFalse(TafCalendar.checkUserInputTime("24", "00"));
		assertFalse(TafCalendar.checkUserInputTime("12", "60"));
		assertFalse(TafCalendar.checkUserInputTime("ab", "00"));
		// Leap years follow the Gregorian rule: every fourth year, except centuries not divisible
		// by 400, so 2000 has a 29th of February and 1900 does not.
		assertTrue(TafCalendar.checkUserInputDate("29", "2", "2004"));
		assertTrue(TafCalendar.checkUserInputDate("29", "2", "2000"));
		assertFalse(TafCalendar.checkUserInputDate("29", "2", "1900"));
		assertFalse(TafCalendar.checkUserInputDate("31", "4", "2006"));
		assertFalse(TafCalendar.checkUserInputDate("1", "13", "2006"));
		// A year of 1899 is rejected whatever the day.
		assertFalse(TafCalendar.checkUserInputDate("1", "1", "1899"));
		assertFalse(TafCalendar.checkUserInputDate("x", "1", "2006"));
	}

	@Test
	void calendarToolsWorkInGmt() {
		Date time = gmt(2006, 12, 24, 18, 45);
		// maskDay keeps the time of day and moves it onto the fixed norm day that
		// createNormCalendar also returns below.
		assertEquals(gmt(2005, 1, 1, 18, 45), CalendarTools.maskDay(time));
		// With a Date, setDay takes the day from the second argument and the time from the first.
		// With two ints it keeps the day and sets hour and minute.
		assertEquals(gmt(2007, 3, 2, 18, 45), CalendarTools.setDay(time, gmt(2007, 3, 2, 6, 0)));
		assertEquals(gmt(2006, 12, 24, 7, 5), CalendarTools.setDay(time, 7, 5));
		assertEquals(gmt(2006, 12, 24, 0, 0), CalendarTools.createNormDay(2006, Calendar.DECEMBER, 24));
		assertEquals(gmt(2005, 1, 1, 0, 0), CalendarTools.createNormCalendar().getTime());
		// createCalendar(long) keeps the instant exactly.
		assertEquals(time.getTime(), CalendarTools.createCalendar(time.getTime()).getTimeInMillis());

		// convertFromDefaultTimeZone shifts the instant so that, read in GMT, it shows the hour
		// and day the default zone shows, which holds whatever zone the machine uses.
		Calendar local = Calendar.getInstance();
		local.setTime(time);
		Calendar wall = CalendarTools.createCalendar(CalendarTools.convertFromDefaultTimeZone(time));
		assertEquals(local.get(Calendar.HOUR_OF_DAY), wall.get(Calendar.HOUR_OF_DAY));
		assertEquals(local.get(Calendar.DAY_OF_MONTH), wall.get(Calendar.DAY_OF_MONTH));
		// Both classes' conversions give the same instant.
		assertEquals(CalendarTools.convertFromDefaultTimeZone(time), TafCalendar.convertFromDefaultTimeZone(time).getTime());
	}
}
