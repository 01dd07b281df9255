/*
 * Checks DateUtils2 in both directions on a local time precise to the second, including the
 * month-day text, and checks that unparseable text yields the current time rather than null or an
 * exception.
 */
package com.dranevex.savingplus.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import org.junit.Test;

public class DateUtils2Test {

    @Test
    public void dateTimeRoundTripsAndBadTextGivesNow() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, 5, 7, 8, 9);
        // Milliseconds are zeroed because the text form carries only seconds; without this the
        // parsed Date would not equal the original.
        calendar.set(Calendar.MILLISECOND, 0);
        Date date = calendar.getTime();
        assertEquals("2024-03-05 07:08:09", DateUtils2.formatDateTime(date));
        assertEquals(date, DateUtils2.parseDateTime("2024-03-05 07:08:09"));
        assertEquals("3月05日", DateUtils2.formatMonthDay(date));
        long before = System.currentTimeMillis();
        long parsed = DateUtils2.parseDateTime("not a date").getTime();
        assertEquals(true, parsed >= before && parsed <= System.currentTimeMillis());
    }
}
