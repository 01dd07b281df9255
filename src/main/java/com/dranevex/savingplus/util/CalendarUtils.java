package com.dranevex.savingplus.util;

import java.util.Calendar;

/**
 * Calendar helpers. Each one changes the given calendar in place.
 */
public class CalendarUtils {

    /**
     * Sets the time to 00:00:00.000 and keeps the day.
     */
    public static Calendar toStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Sets the time to 23:59:59.999 and keeps the day.
     */
    public static Calendar toEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar;
    }

    public static void setFirstDayOfMonth(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
    }

    /**
     * Moves to the selected book's start day in the same month at 00:00. A start day past the
     * month's last day gives the last day. With start day 5, March 17 gives March 5; March 3 also
     * gives March 5, and the callers then step back a month.
     */
    public static void moveToMonthStartDay(Calendar calendar) {
        int startDay = AccountBookSettings.getStartDay();
        calendar.set(Calendar.DAY_OF_MONTH,
                Math.min(startDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        toStartOfDay(calendar);
    }

    public static void setFirstMonthOfYear(Calendar calendar) {
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
    }

    /**
     * January 1 at 00:00:00.000 of the same year, so two dates in one year give equal times.
     */
    public static Calendar toStartOfYear(Calendar calendar) {
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return toStartOfDay(calendar);
    }
}
