/*
 * Answers calendar questions about a single moment held in a GMT calendar: weekday or weekend,
 * school or public holiday per federal state, and daylight saving time. The holiday tables are
 * static arrays indexed by federal state and are filled once by the first getInstance call; each
 * holiday date array has a parallel text array that shares its indexes. Lookups scan a table
 * linearly and return the first matching index, or the table length when nothing matches, and the
 * public methods turn that index into a boolean or a text. Static helpers also parse compact time
 * and date strings and validate user input.
 */
package de.quavotor.common;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TafCalendar {

    public final static int THUERINGEN = 0;

    // Feiertage
    protected static final String PFINGSTEN = "Pfingsten";
    protected static final String NEUJAHR = "Neujahr";
    protected static final String DREI_KOENIGE = "Heilige Drei Könige";
    protected static final String CHRISTI_HIMMELFAHRT = "Christi Himmelfahrt";
    protected static final String MARIA_HIMMELFAHRT = "Maria Himmelfahrt";
    protected static final String TAG_DER_DEUTSCHEN_EINHEIT = "Tag der Deutschen Einheit";
    protected static final String ERSTER_WEIHNACHTSFEIERTAG = "1. Weihnachtsfeiertag";
    protected static final String ZWEITER_WEIHNACHTSFEIERTAG = "2. Weihnachtsfeiertag";
    protected static final String REFORMATIONSTAG = "Reformationstag";
    protected static final String ALLERHEILIGEN = "Allerheiligen";
    protected static final String TAG_DER_ARBEIT = "Tag der Arbeit";
    protected static final String OSTERSONNTAG = "Ostersonntag";
    protected static final String OSTERMONTAG = "Ostermontag";
    protected static final String FRONLEICHNAM = "Fronleichnam";
    protected static final String PFINGSTMONTAG = "Pfingstmontag";
    protected static final String KARFREITAG = "Karfreitag";


    protected static final int NUMBER_OF_FEDERAL_STATES = 16;

    // Schulferien je Bundesland: Paare aus erstem und letztem Ferientag
    protected static TafCalendar[][][] SCHOOL_HOLIDAY = new TafCalendar[NUMBER_OF_FEDERAL_STATES][][];
    /**
     * Entry i names the interval at SCHOOL_HOLIDAY[state][i], so both arrays must keep the same
     * length and order.
     */
    protected static String[][] SCHOOL_HOLIDAY_TEXT = new String[NUMBER_OF_FEDERAL_STATES][];

    protected final static int SH_START = 0;
    protected final static int SH_END = 1;

    // Feiertage je Bundesland
    protected static TafCalendar[][] PUBLIC_HOLIDAY = new TafCalendar[NUMBER_OF_FEDERAL_STATES][];
    protected static String[][] PUBLIC_HOLIDAY_TEXT = new String[NUMBER_OF_FEDERAL_STATES][];

    protected static int INITIALIZATION_YEAR;

    /**
     * Every instance calendar uses this zone, so all day, month and weekday fields read by the
     * checks below are GMT fields.
     */
    protected final static TimeZone DEFAULT_TIME_ZONE = TimeZone.getTimeZone("GMT");

    /**
     * February is stored as 28; callers that need it add the leap day themselves.
     */
    protected static final int[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

    private static boolean INITIALIZED = false;

    /**
     * Fills the holiday tables on the first call only; later calls just create the instance. Only
     * the THUERINGEN row is filled, so other federal state indexes hold null rows and the lookups
     * throw NullPointerException for them.
     */
    public static TafCalendar getInstance() {
    	if(!INITIALIZED) {
    		createSchoolHoliday();
    		createPublicHoliday();
    		INITIALIZED = true;
    	}
    	
    	return new TafCalendar();
    }
    
    public static TafCalendar getInstance(Date date) {
    	if(!INITIALIZED) {
    		createSchoolHoliday();
    		createPublicHoliday();
    		INITIALIZED = true;
    	}
    	
    	return new TafCalendar(date);
    }

    public static TafCalendar getInstance(int day, int month, int year) {
    	if(!INITIALIZED) {
    		createSchoolHoliday();
    		createPublicHoliday();
    		INITIALIZED = true;
    	}
    	
    	return new TafCalendar(day, month, year);
    }


    /**
     * Keeps the wall clock reading instead of the instant: a time shown as 14:30 in the JVM
     * default zone becomes 14:30 GMT. Each field is copied from the default-zone calendar into a
     * GMT calendar before the instant is read back.
     */
    public static TafCalendar convertFromDefaultTimeZone(Date date) {
    	if(!INITIALIZED) {
    		createSchoolHoliday();
    		createPublicHoliday();
    	}
        
        Calendar caldtz = Calendar.getInstance();
        caldtz.setTime(date);

        Calendar calgmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        calgmt.set(Calendar.YEAR, caldtz.get(Calendar.YEAR));
        calgmt.set(Calendar.MONTH, caldtz.get(Calendar.MONTH));
        calgmt.set(Calendar.DAY_OF_MONTH, caldtz.get(Calendar.DAY_OF_MONTH));
        calgmt.set(Calendar.HOUR_OF_DAY, caldtz.get(Calendar.HOUR_OF_DAY));
        calgmt.set(Calendar.MINUTE, caldtz.get(Calendar.MINUTE));
        calgmt.set(Calendar.SECOND, caldtz.get(Calendar.SECOND));
        calgmt.set(Calendar.MILLISECOND, caldtz.get(Calendar.MILLISECOND));

        return new TafCalendar(calgmt.getTime());
    }

    /**
     * Starts at the current moment in GMT; the constructors then overwrite only the fields they
     * are given.
     */
    protected Calendar myCalendar = Calendar.getInstance(DEFAULT_TIME_ZONE);

    protected TafCalendar() {
    }

    protected TafCalendar(Date date) {
        this();

        myCalendar.setTime(date);
    }

    /**
     * Month is the zero-based Calendar.MONTH value here, unlike cDate, and the hour, minute and
     * second keep the creation moment's time of day.
     */
    protected TafCalendar(int day, int month, int year) {
        this();

        myCalendar.set(Calendar.DAY_OF_MONTH, day);
        myCalendar.set(Calendar.MONTH, month);
        myCalendar.set(Calendar.YEAR, year);
    }

    public Date getTime() {
        return myCalendar.getTime();
    }

    /**
     * Builds a new instance from the same instant rather than copying fields, so the copy shares
     * no Calendar object with the original; maskTime and defineTime rely on this to leave their
     * argument unchanged.
     */
    @Override
    public Object clone() {
        return new TafCalendar(myCalendar.getTime());
    }

    /**
     * The weekday is taken in GMT, so a moment late in the evening in a zone east of GMT can
     * already count as the next day.
     */
    public boolean isWeekday() {
        int day = myCalendar.get(Calendar.DAY_OF_WEEK);
        return day==Calendar.MONDAY
        		|| day==Calendar.TUESDAY
        		|| day==Calendar.WEDNESDAY
        		|| day==Calendar.THURSDAY
        		|| day==Calendar.FRIDAY;
    }
    
    public boolean isSaturday() {
        int day = myCalendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY;
    }
    
    public boolean isSunday() {
        int day = myCalendar.get(Calendar.DAY_OF_WEEK);
        return day==Calendar.SUNDAY;
    }
    
    public boolean isWeekend() {
        int day = myCalendar.get(Calendar.DAY_OF_WEEK);
        return day==Calendar.SATURDAY || day==Calendar.SUNDAY;
    }

    public boolean isHoliday(int federalState) {
        return isSchoolHoliday(federalState) || isPublicHoliday(federalState);
    }

    /**
     * A Saturday or Sunday is never a school day, even when it lies outside every holiday
     * interval.
     */
    public boolean isSchoolDay(int federalState) {
        return isWeekday() && !isSchoolHoliday(federalState) && !isPublicHoliday(federalState);
    }

    public boolean isSchoolHoliday(int federalState) {
        // getSchoolHolidaysIndex returns the table length when no interval contains this day, so a
        // smaller index means a match.
        return getSchoolHolidaysIndex(federalState) < SCHOOL_HOLIDAY[federalState].length;
    }

    public String getSchoolHolidayText(int federalState) {
        int index = getSchoolHolidaysIndex(federalState);
        String[] slice = SCHOOL_HOLIDAY_TEXT[federalState];

        // Null when no school holiday contains this day.
        return index < slice.length ? slice[index] : null;
    }

    /**
     * Returns the first interval containing this day; if intervals overlap, the earlier entry and
     * its text win.
     */
    protected int getSchoolHolidaysIndex(int federalState) {
        TafCalendar[][] schoolHolidaysForFedState = SCHOOL_HOLIDAY[federalState];
        int index;
        for (index = 0; index < schoolHolidaysForFedState.length; index++)
            if (isInIntervalOfDays(schoolHolidaysForFedState[index][SH_START], schoolHolidaysForFedState[index][SH_END]))
                break;

        return index;
    }

    public boolean isPublicHoliday(int federalState) {
        return getPublicHolidayIndex(federalState) < (PUBLIC_HOLIDAY[federalState]).length;
    }

    public String getPublicHolidayText(int federalState) {
        int index = getPublicHolidayIndex(federalState);
        String[] slice = PUBLIC_HOLIDAY_TEXT[federalState];

        // Null when this day is not listed as a public holiday.
        return index < slice.length ? slice[index] : null;
    }

    /**
     * Expects HHmm-style text: "0730" sets hour 7 and minute 30. Text shorter than two characters
     * throws StringIndexOutOfBoundsException and non-digits throw NumberFormatException. The date
     * part comes from day, or from the current moment when day is null.
     */
    public static Date parseTimeFromString(Date day, String timeText) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        if (day != null)
            cal.setTime(day);
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeText.substring(0, 2)));
        cal.set(Calendar.MINUTE, Integer.parseInt(timeText.substring(2)));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * Expects ddMMyyyy-style text: the first two digits are the day, the next two the one-based
     * month, turned into Calendar's zero-based month by subtracting 1, and the rest the year. The
     * default lenient Calendar rolls an out-of-range day into the next month instead of failing.
     * The time of day is kept from date.
     */
    public static Date parseDateFromString(Date date, String dateText) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        if (date != null)
            cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateText.substring(0, 2)));
        cal.set(Calendar.MONTH, Integer.parseInt(dateText.substring(2, 4)) - 1);
        cal.set(Calendar.YEAR, Integer.parseInt(dateText.substring(4)));

        return cal.getTime();

    }

    /**
     * Compares whole days only, so any time of day on a listed date matches.
     */
    protected int getPublicHolidayIndex(int federalState) {
        TafCalendar[] publicHolidaysForFedState = PUBLIC_HOLIDAY[federalState];
        int index;
        for (index = 0; index < publicHolidaysForFedState.length; index++)
            if (isDayEqualTo(publicHolidaysForFedState[index]))
                break;

        return index;
    }

    /**
     * Both bounds come from this instance's year and are inclusive. Month indexes 2 and 9 are
     * March and October, because getLastDayinMonth takes zero-based months.
     */
    public boolean isDaylightSavingsTime() {
        // Sommerzeit: letzter Sonntag im März 2:00 bis letzter Sonntag im Oktober 3:00 (GMT)
        int year = myCalendar.get(Calendar.YEAR);
        TafCalendar startSummerTime = defineTime(getLastDayinMonth(Calendar.SUNDAY, 2, year), 2, 0, 0, 0);
        TafCalendar stopSummerTime = defineTime(getLastDayinMonth(Calendar.SUNDAY, 9, year), 3, 0, 0, 0);
        return myCalendar.getTime().getTime() >= startSummerTime.myCalendar.getTime().getTime()
                && myCalendar.getTime().getTime() <= stopSummerTime.myCalendar.getTime().getTime();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Hilfsmethoden
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    // dayOfWeek: Calendar.MONDAY u.ä.
    // month: 0..11
    protected TafCalendar getLastDayinMonth(int dayOfWeek, int month, int year) {
        // cDate takes one-based months, hence month + 1. The result starts at midnight GMT, which
        // defineTime later replaces.
        TafCalendar calendar = cDate(1, month + 1, year);

        int lastDayInMonth = DAYS_IN_MONTH[month];
        // Gregorian leap year: divisible by 4 but not by 100, or divisible by 400; only February
        // gains the extra day.
        if (month == 1 && ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0))
            lastDayInMonth++;

        calendar.myCalendar.set(Calendar.DAY_OF_MONTH, lastDayInMonth);
        // Walks back from the month's last day until the weekday matches, so at most six steps. If
        // day 31 is a Friday and Sunday is wanted, it stops on the 26th.
        while (calendar.myCalendar.get(Calendar.DAY_OF_WEEK) != dayOfWeek)
            calendar.myCalendar.set(Calendar.DAY_OF_MONTH, calendar.myCalendar.get(Calendar.DAY_OF_MONTH) - 1);

        return calendar;
    }

    /**
     * Compares year, month and day fields, all in GMT, and ignores the time of day.
     */
    protected boolean isDayEqualTo(TafCalendar otherCalendar) {
        return myCalendar.get(Calendar.YEAR) == otherCalendar.myCalendar.get(Calendar.YEAR)
                && myCalendar.get(Calendar.MONTH) == otherCalendar.myCalendar.get(Calendar.MONTH)
                && myCalendar.get(Calendar.DAY_OF_MONTH) == otherCalendar.myCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Both sides are cut to midnight first, so this is true only when this day is a later calendar
     * day, not merely a later time on the same day.
     */
    protected boolean afterDay(TafCalendar other) {
        TafCalendar normalizedThis = maskTime(this);
        TafCalendar normalizedOther = maskTime(other);

        return normalizedThis.myCalendar.after(normalizedOther.myCalendar);
}

    protected boolean beforeDay(TafCalendar other) {
        TafCalendar normalizedThis = maskTime(this);
        TafCalendar normalizedOther = maskTime(other);

        return normalizedThis.myCalendar.before(normalizedOther.myCalendar);
    }

    protected boolean isInIntervalOfDays(TafCalendar firstDay, TafCalendar lastDay) {
        // Inclusive on both ends: equality catches the boundary days and the strict comparisons
        // cover the days in between.
        return isDayEqualTo(firstDay) || isDayEqualTo(lastDay) || (afterDay(firstDay) && beforeDay(lastDay));
    }

    /**
     * Works on a clone so the caller's instance keeps its time of day.
     */
    protected TafCalendar maskTime(TafCalendar calendar) {
        TafCalendar clone = (TafCalendar) calendar.clone();

        clone.myCalendar.set(Calendar.HOUR_OF_DAY, 0);
        clone.myCalendar.set(Calendar.MINUTE, 0);
        clone.myCalendar.set(Calendar.SECOND, 0);
        clone.myCalendar.set(Calendar.MILLISECOND, 0);

        return clone;
    }

    protected TafCalendar defineTime(TafCalendar calendar, int hour, int minutes, int seconds, int milliseconds) {
        TafCalendar clone = (TafCalendar) calendar.clone();

        clone.myCalendar.set(Calendar.HOUR_OF_DAY, hour);
        clone.myCalendar.set(Calendar.MINUTE, minutes);
        clone.myCalendar.set(Calendar.SECOND, seconds);
        clone.myCalendar.set(Calendar.MILLISECOND, milliseconds);

        return clone;
    }

    protected static void createSchoolHoliday() {
        // Dates use one-based months through cDate. Only the years listed are covered; for any
        // other day the lookup finds no match.
        SCHOOL_HOLIDAY[THUERINGEN] = new TafCalendar[][] { { cDate(23, 12, 2005), cDate(2, 1, 2006) },
                { cDate(6, 2, 2006), cDate(10, 2, 2006) }, { cDate(10, 4, 2006), cDate(21, 4, 2006) },
                { cDate(6, 6, 2006), cDate(6, 6, 2006) }, { cDate(20, 7, 2006), cDate(30, 8, 2006) },
                { cDate(23, 10, 2006), cDate(3, 11, 2006) }, { cDate(23, 12, 2006), cDate(5, 1, 2007) },
                { cDate(5, 2, 2007), cDate(10, 2, 2007) }, { cDate(2, 4, 2007), cDate(13, 4, 2007) },
                { cDate(26, 5, 2007), cDate(29, 5, 2007) }, { cDate(19, 7, 2007), cDate(29, 8, 2007) } };
        SCHOOL_HOLIDAY_TEXT[THUERINGEN] = new String[] { "Weihnachtsferien 2005/06", "Winterferien 2006", "Osterferien 2006",
                "Pfingstferien 2006", "Sommerferien 2006", "Herbstferien 2006", "Weihnachten 2006/07", "Winterferien 2007",
                "Osterferien 2007", "Pfingstferien 2007", "Sommerferien 2007" };
    }

    protected static void createPublicHoliday() {
        PUBLIC_HOLIDAY[THUERINGEN] = new TafCalendar[] { cDate(1, 1, 2006), cDate(14, 4, 2006), cDate(16, 4, 2006),
                cDate(17, 4, 2006), cDate(1, 5, 2006), cDate(25, 5, 2006), cDate(5, 6, 2006), cDate(3, 10, 2006),
                cDate(31, 10, 2006), cDate(25, 12, 2006), cDate(26, 12, 2006),
                cDate(1, 1, 2007), cDate(6, 4, 2007), cDate(8, 4, 2007), cDate(9, 4, 2007), cDate(1, 5, 2007),
                cDate(17, 5, 2007), cDate(28, 5, 2007), cDate(3, 10, 2007), cDate(31, 10, 2007), cDate(25, 12, 2007),
                cDate(26, 12, 2007) };
        // Text i names date i of PUBLIC_HOLIDAY[THUERINGEN]; both arrays hold 22 entries in the
        // same order.
        PUBLIC_HOLIDAY_TEXT[THUERINGEN] = new String[] { "Neujahr", KARFREITAG, OSTERSONNTAG, OSTERMONTAG, TAG_DER_ARBEIT,
                CHRISTI_HIMMELFAHRT, PFINGSTMONTAG, TAG_DER_DEUTSCHEN_EINHEIT, REFORMATIONSTAG, ERSTER_WEIHNACHTSFEIERTAG,
                ZWEITER_WEIHNACHTSFEIERTAG, "Neujahr", KARFREITAG, OSTERSONNTAG, OSTERMONTAG, TAG_DER_ARBEIT,
                CHRISTI_HIMMELFAHRT, PFINGSTMONTAG, TAG_DER_DEUTSCHEN_EINHEIT, REFORMATIONSTAG, ERSTER_WEIHNACHTSFEIERTAG,
                ZWEITER_WEIHNACHTSFEIERTAG };
    }

    /**
     * Month is one-based, unlike the three-argument constructor, and the time is cleared to
     * midnight GMT so the dates compare cleanly by day.
     */
    private static TafCalendar cDate(int day, int month, int year) {
        TafCalendar cal = new TafCalendar();
        cal.myCalendar.set(Calendar.DAY_OF_MONTH, day);
        cal.myCalendar.set(Calendar.MONTH, month - 1);
        cal.myCalendar.set(Calendar.YEAR, year);

        cal.myCalendar.set(Calendar.HOUR_OF_DAY, 0);
        cal.myCalendar.set(Calendar.MINUTE, 0);
        cal.myCalendar.set(Calendar.SECOND, 0);
        cal.myCalendar.set(Calendar.MILLISECOND, 0);

        return cal;
    }

    public static boolean checkUserInputTime(String _hour, String _min) {
        int hour, min;

        try {
            hour = Integer.parseInt(_hour);
            min = Integer.parseInt(_min);
            // Accepts 0 to 23 hours and 0 to 59 minutes, so "24" and "60" fail; non-numeric input
            // returns false through the catch below.
            return hour >= 0 && hour < 24 && min >= 0 && min < 60;

        } catch (NumberFormatException e) {

        }
        return false;
    }

    public static boolean checkUserInputDate(String _day, String _month, String _year) {
        int month = 0, year = 0, day = 0;
        try {
            day = Integer.parseInt(_day);
            month = Integer.parseInt(_month);
            year = Integer.parseInt(_year);

             // isCorrectDayInMonth already rejects months outside 1 to 12, and years before 1900
             // fail too. "29", "2", "1900" is rejected because 1900 is divisible by 100 but not by
             // 400.
             return isCorrectDayInMonth(day, month, year) && month >= 1 && month <= 12
                    && year >= 1900;
        } catch (NumberFormatException e) {

        }
        return false;
    }

    private static boolean isCorrectDayInMonth(int day, int month, int year) {
        // Guards the array index so a month of 0 or 13 returns false instead of throwing.
        if (month < 1 || month - 1 >= DAYS_IN_MONTH.length)
            return false;
        int daysInMonth = DAYS_IN_MONTH[month - 1];
        if (month == 2 && isLeapYear(year))
            daysInMonth = 29;

        return day >= 1 && day <= daysInMonth;
    }

    private static boolean isLeapYear(int year) {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

}
