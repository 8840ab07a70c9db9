/*
 * Wraps a start and an end instant, given in epoch milliseconds, in Calendars and answers
 * questions about the span: its duration, whether it stays on one calendar day, whether its
 * endpoints fall in hour windows, and whether it touches a weekday range. The constructor treats 0
 * as unset and copies one endpoint onto the other, so both are null only when both inputs are 0;
 * newFrom returns null in that case. Hour and weekday windows wrap past midnight or the end of the
 * week when the lower bound exceeds the upper, and out-of-range bounds are clamped.
 */
package com.lorveria;

import java.util.Calendar;
import java.util.Locale;

public class SPTTimePeriod {
    public static final long kHourInMilliseconds = 3600000;
    public static final long kMinuteInMilliseconds = 60000;

    public Calendar mStart = null;
    public Calendar mEnd = null;

    public static SPTTimePeriod newFrom(long start, long end) {
        SPTTimePeriod timePeriod = new SPTTimePeriod(start, end);
        return (timePeriod.mStart != null && timePeriod.mEnd != null ? timePeriod : null);
    }

    public SPTTimePeriod(long start, long end) {
        super();

        // Fields are read in the default time zone; the locale does not change DAY_OF_WEEK
        // numbering (Sunday 1 through Saturday 7).
        Locale locale = new Locale("fr", "FR");

        if (start != 0) {
            mStart = Calendar.getInstance(locale);
            mStart.setTimeInMillis(start);
        }
        if (end != 0) {
            mEnd   = Calendar.getInstance(locale);
            mEnd.setTimeInMillis(end);
        }

        // Both fields then refer to the same Calendar object, giving a zero duration.
        if (mStart == null) {
            mStart = mEnd;
        }
        if (mEnd == null) {
            mEnd = mStart;
        }
    }

    /**
     * Negative when the end precedes the start.
     */
    public long duration() {
        if (mStart != null && mEnd != null) {
            return mEnd.getTimeInMillis() - mStart.getTimeInMillis(); // in milliseconds
        }
        return 0;
    }

    /**
     * Compares day, month and year fields, so 23:59 and 00:01 of the next day are different days
     * even though they are two minutes apart.
     */
    public boolean happensOnSameDay() {
        boolean result = false;

        if (mStart != null && mEnd != null) {
            boolean sameDay   = (mStart.get(Calendar.DAY_OF_MONTH) == mEnd.get(Calendar.DAY_OF_MONTH));
            boolean sameMonth = (mStart.get(Calendar.MONTH)        == mEnd.get(Calendar.MONTH));
            boolean sameYear  = (mStart.get(Calendar.YEAR)         == mEnd.get(Calendar.YEAR));

            result = (sameDay && sameMonth && sameYear);
        }

        return result;
    }

    private boolean dateInHourRange(Calendar date, Integer fromHour, Integer toHour) {
        boolean result = false;

        if (date != null) {
            int hour   = date.get(Calendar.HOUR_OF_DAY);
            int minute = date.get(Calendar.MINUTE);

            result = hourMinuteInHourRange(hour, minute, fromHour, toHour);
        }

        return result;
    }

    /**
     * Bounds are clamped to 0..24. The window includes fromHour and excludes toHour, except for
     * exactly toHour:00. With 8 to 18, 07:59 is out, 18:00 is in and 18:01 is out. With 22 to 6
     * the window splits into 22–24 and 0–6, so 23:30 and 06:00 are in and 06:30 is out.
     */
    private boolean hourMinuteInHourRange(Integer hour, Integer minute, Integer fromHour, Integer toHour) {
        boolean result;

        if (fromHour > 24) {
            fromHour = 24;
        }
        if (toHour > 24) {
            toHour = 24;
        }
        if (fromHour < 0) {
            fromHour = 0;
        }
        if (toHour < 0) {
            toHour = 0;
        }

        if (fromHour <= toHour) {
            result = ((fromHour <= hour) && ((hour < toHour) || (hour == toHour && minute == 0)));
        } else {
            // in this case: computed range will be composed of (fromHour -> 24h) and ([0h] -> toHour)
            result = hourMinuteInHourRange(hour, minute, fromHour, 24) || hourMinuteInHourRange(hour, minute, 0, toHour);
        }

        return result;
    }

    /**
     * The start is tested against its own window and the end against a separate window.
     */
    public boolean inComplexHourRange(Integer startFromHour, Integer startToHour, Integer endFromHour, Integer endToHour) {
        return dateInHourRange(mStart, startFromHour, startToHour) && dateInHourRange(mEnd, endFromHour, endToHour);
    }

    public boolean startsAndEndsInHourRange(Integer fromHour, Integer toHour) {
        return  dateInHourRange(mStart, fromHour, toHour) && dateInHourRange(mEnd, fromHour, toHour);
    }

    /**
     * Days are clamped to 1..7. The test is an overlap between the period's weekday span and the
     * window. For Monday(2)→Wednesday(4) against Tuesday(3)–Friday(6), 3<=4 and 2<=6 give true.
     * For a wrapping period Friday(6)→Monday(2) against Tuesday(3)–Thursday(5), 3<=2 and 6<=5 are
     * both false. Any period longer than a week matches.
     */
    public boolean inWeekDayRange(Integer fromDay, Integer toDay) {
        Integer startDay  = ((mStart == null) ? 1 : mStart.get(Calendar.DAY_OF_WEEK));
        Integer endDay    = ((mEnd == null) ? 1 : mEnd  .get(Calendar.DAY_OF_WEEK));

        if (fromDay > 7) {
            fromDay = 7;
        }
        if (toDay > 7) {
            toDay = 7;
        }
        if (fromDay < 1) {
            fromDay = 1;
        }
        if (toDay < 1) {
            toDay = 1;
        }

        boolean result;

        if (fromDay <= toDay) {
            // The same weekday with more than a day between the endpoints means the period went
            // round the week, so it is handled as wrapping.
            if (startDay <= endDay && !(startDay.equals(endDay) && isMoreThanADay())) {
                result = (fromDay <= endDay) && (startDay <= toDay);
            } else {
                // the period wraps over the end of the week
                result = (fromDay <= endDay) || (startDay <= toDay);
            }

        } else {
            // in this case: computed range will be composed of (fromDay -> 7) and (1 -> toDay)
            result = ((inWeekDayRange(fromDay, 7) || inWeekDayRange(1, toDay)));
        }

        return (result || isMoreThanAWeek());
    }

    /**
     * Strictly longer than 7×24 hours; exactly one week does not count.
     */
    private boolean isMoreThanAWeek() {
        return duration() > kHourInMilliseconds * 24 * 7;
    }

    private boolean isMoreThanADay() {
        return (duration() > (kHourInMilliseconds * 24));
    }
}
