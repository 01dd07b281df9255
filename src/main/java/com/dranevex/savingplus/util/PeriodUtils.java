package com.dranevex.savingplus.util;

import com.dranevex.savingplus.model.PeriodicAccounting;

import java.util.Calendar;

public class PeriodUtils {

    
    /**
     * The end time is the start date advanced by accountingCount periods of the stored type.
     */
    public static long calculateEndTime(PeriodicAccounting periodicAccounting) {
        long startTime = periodicAccounting.getStartDate();
        int accountingCount = periodicAccounting.getAccountingCount();
        int periodType = periodicAccounting.getPeriodType();
        return addPeriods(startTime, accountingCount, periodType);
    }

    /**
     * periodType 0 is day, 1 workday, 2 week, 3 month, 4 quarter. Any other type, or a count of
     * zero or less, returns startDate unchanged.
     */
    public static long addPeriods(long startDate, int accountingCount, int periodType) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startDate);
        switch (periodType) {
            // every day
            case 0:
                for (int index = 0; index < accountingCount; index++) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            // every workday
            case 1:
                // Each step lands on Monday to Friday. For example, one step from a Friday gives
                // the next Monday.
                for (int index = 0; index < accountingCount; index++) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    // 周六和周天时自动跳过
                    while (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                break;
            // every week
            case 2:
                for (int index = 0; index < accountingCount; index++) {
                    calendar.add(Calendar.DAY_OF_MONTH, 7);
                }
                break;
            // every month
            case 3:
                // All months are added at once, so a day clamped in a short month is not carried
                // on. For example, Jan 31 plus 1 gives the last day of Feb, plus 2 gives Mar 31.
                calendar.add(Calendar.MONTH, Math.max(accountingCount, 0));
                break;
            // every quarter
            case 4:
                calendar.add(Calendar.MONTH, 3 * Math.max(accountingCount, 0));
                break;
        }
        return calendar.getTimeInMillis();
    }

}
