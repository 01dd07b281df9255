package com.dranevex.savingplus.periodic;

import static org.junit.Assert.assertEquals;

import com.dranevex.savingplus.util.PeriodUtils;

import org.junit.Test;

import java.util.GregorianCalendar;

public class PeriodUtilsTest {

    private static long date(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day, 9, 30).getTimeInMillis();
    }

    private static void assertAdds(int year, int month, int day, int count, int periodType, int toYear, int toMonth, int toDay) {
        assertEquals(year + "-" + month + "-" + day + " + " + count + " of type " + periodType,
                date(toYear, toMonth, toDay), PeriodUtils.addPeriods(date(year, month, day), count, periodType));
    }

    @Test
    public void eachPeriodTypeStepsAcrossMonthEnds() {
        assertAdds(2015, 1, 31, 1, 0, 2015, 2, 1);
        assertAdds(2015, 12, 30, 3, 0, 2016, 1, 2);
        // 2015-07-31 is a Friday: workdays skip the weekend, also from a Saturday
        assertAdds(2015, 7, 31, 1, 1, 2015, 8, 3);
        assertAdds(2015, 7, 31, 2, 1, 2015, 8, 4);
        assertAdds(2015, 8, 1, 1, 1, 2015, 8, 3);
        assertAdds(2015, 1, 28, 1, 2, 2015, 2, 4);
        // months keep the start's day where the month has it
        assertAdds(2015, 1, 31, 1, 3, 2015, 2, 28);
        assertAdds(2015, 1, 31, 2, 3, 2015, 3, 31);
        assertAdds(2016, 1, 31, 1, 3, 2016, 2, 29);
        assertAdds(2014, 11, 30, 1, 4, 2015, 2, 28);
        assertAdds(2014, 11, 30, 2, 4, 2015, 5, 30);
        // no period yet, or an unknown type, leaves the start
        assertAdds(2015, 1, 31, 0, 3, 2015, 1, 31);
        assertAdds(2015, 1, 31, 5, 7, 2015, 1, 31);
    }
}
