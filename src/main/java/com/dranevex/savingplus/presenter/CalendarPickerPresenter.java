/*
 * Holds a start and an end date as separate year, month and day fields, feeds picker lists for
 * each to the view, and keeps the start from falling after the end. setTimeRange must run first:
 * it creates the shared Calendar, splits the two millisecond values into fields and builds the
 * value arrays that onCancel and the clamp methods read. The start and end setters correct the
 * opposite side through each other, then cap the day at the month's length and push the new day
 * list to the view. The selectCurrent methods set a whole range, and getStartTime and getEndTime
 * turn the fields back into milliseconds.
 */
package com.dranevex.savingplus.presenter;

import java.util.Calendar;
import java.util.Date;

import com.dranevex.savingplus.contract.PermissionContract.PermissionPresenter;
import com.dranevex.savingplus.contract.PermissionContract.PermissionView;
import com.dranevex.savingplus.util.CalendarUtils;

public class CalendarPickerPresenter implements PermissionPresenter {
    /**
     * One Calendar reused for every date calculation; created in setTimeRange and null before it.
     */
    private Calendar calendar;
    // raw range passed to setTimeRange()
    private long startMillis, endMillis;

    private PermissionView view;
    /**
     * Months are Calendar's 0-based values, so 0 is January; formatMonths adds 1 only for the
     * labels.
     */
    private int startYear, startMonth, startDay;
    private int endYear, endMonth, endDay;

    /**
     * Picker values: years 2000 through next year, months from the calendar's actual minimum to
     * maximum, and days 1 to the length of the chosen month.
     */
    private int[] startYears, startMonths, startDays;
    private int[] endYears, endMonths, endDays;

    public CalendarPickerPresenter(PermissionView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCancel() {
        // Each list goes out with its labels, its first and last value and the current selection;
        // this reads the arrays, so setTimeRange must have run.
        view.setStartYears(formatYears(startYears), startYears[0], startYears[startYears.length - 1], startYear);
        view.setStartMonths(formatMonths(startMonths), startMonths[0], startMonths[startMonths.length - 1], startMonth);
        view.setStartDays(formatDays(startDays), startDays[0], startDays[startDays.length - 1], startDay);

        view.setEndYears(formatYears(endYears), endYears[0], endYears[endYears.length - 1], endYear);
        view.setEndMonths(formatMonths(endMonths), endMonths[0], endMonths[endMonths.length - 1], endMonth);
        view.setEndDays(formatDays(endDays), endDays[0], endDays[endDays.length - 1], endDay);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onAction() {
    }

    @Override
    public void selectCurrentYear() {
        final Calendar c1 = Calendar.getInstance();
        CalendarUtils.setFirstMonthOfYear(c1);
        CalendarUtils.moveToMonthStartDay(c1);
        setStartYear(c1.get(Calendar.YEAR));
        setStartMonth(c1.get(Calendar.MONTH));
        setStartDay(c1.get(Calendar.DAY_OF_MONTH));

        c1.add(Calendar.YEAR, 1);
        // The end day counts in full (getEndTime), so the year ends the day before the next starts.
        c1.add(Calendar.DAY_OF_YEAR, -1);
        // The end begins at the start date, so setting its fields one by one never falls behind it.
        endYear = startYear;
        endMonth = startMonth;
        endDay = startDay;
        setEndYear(c1.get(Calendar.YEAR));
        setEndMonth(c1.get(Calendar.MONTH));
        setEndDay(c1.get(Calendar.DAY_OF_MONTH));

        // The setters show only the side they correct, so these calls move all six pickers to the
        // final range.
        view.showStartYear(startYear);
        view.showStartMonth(startMonth);
        view.showStartDay(startDay);

        view.showEndYear(endYear);
        view.showEndMonth(endMonth);
        view.showEndDay(endDay);
    }

    @Override
    public void selectCurrentMonth() {
        final Calendar c1 = Calendar.getInstance();
        CalendarUtils.moveToMonthStartDay(c1);
        setStartYear(c1.get(Calendar.YEAR));
        setStartMonth(c1.get(Calendar.MONTH));
        setStartDay(c1.get(Calendar.DAY_OF_MONTH));

        // Day 1 first, so adding a month keeps day 1 instead of a day clamped to a shorter month's
        // end before moveToMonthStartDay runs.
        c1.set(Calendar.DAY_OF_MONTH, 1);
        c1.add(Calendar.MONTH, 1);
        CalendarUtils.moveToMonthStartDay(c1);
        // As for the year, the month ends the day before the next one starts.
        c1.add(Calendar.DAY_OF_YEAR, -1);
        endYear = startYear;
        endMonth = startMonth;
        endDay = startDay;
        setEndYear(c1.get(Calendar.YEAR));
        setEndMonth(c1.get(Calendar.MONTH));
        setEndDay(c1.get(Calendar.DAY_OF_MONTH));

        view.showStartYear(startYear);
        view.showStartMonth(startMonth);
        view.showStartDay(startDay);

        view.showEndYear(endYear);
        view.showEndMonth(endMonth);
        view.showEndDay(endDay);
    }

    @Override
    public void selectCurrentWeek() {
        final Calendar c1 = Calendar.getInstance();
        // Trace: on a Wednesday DAY_OF_WEEK is 4, so MONDAY (2) minus 4 moves back two days to
        // Monday; Sunday (1) counts as the week's last day and moves back six days.
        int day = c1.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SUNDAY) {
            c1.add(Calendar.DAY_OF_YEAR, -6);
        } else {
            c1.add(Calendar.DAY_OF_YEAR, Calendar.MONDAY - day);
        }
        setStartYear(c1.get(Calendar.YEAR));
        setStartMonth(c1.get(Calendar.MONTH));
        setStartDay(c1.get(Calendar.DAY_OF_MONTH));

        // Six days after Monday is the Sunday that closes the week.
        c1.add(Calendar.DAY_OF_YEAR, 6);
        endYear = startYear;
        endMonth = startMonth;
        endDay = startDay;
        setEndYear(c1.get(Calendar.YEAR));
        setEndMonth(c1.get(Calendar.MONTH));
        setEndDay(c1.get(Calendar.DAY_OF_MONTH));

        view.showStartYear(startYear);
        view.showStartMonth(startMonth);
        view.showStartDay(startDay);

        view.showEndYear(endYear);
        view.showEndMonth(endMonth);
        view.showEndDay(endDay);
    }

    @Override
    public long getStartTime() {
        // The three-argument set leaves hour, minute and second from the calendar's last use, so
        // the time of day depends on the CalendarUtils call that follows.
        calendar.set(startYear, startMonth, startDay);
        CalendarUtils.toStartOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    @Override
    public long getEndTime() {
        // As getStartTime, but from the end fields and with toEndOfDay.
        calendar.set(endYear, endMonth, endDay);
        CalendarUtils.toEndOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    @Override
    public void setTimeRange(long s, long e) {
        // set params from outside object
        startMillis = s;
        endMillis = e;

        // A new Calendar here replaces any earlier one; the day arrays built below are computed
        // with it.
        calendar = Calendar.getInstance();

        // parse start time
        calendar.setTimeInMillis(startMillis);
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);

        // parse end time
        calendar.setTimeInMillis(endMillis);
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Day arrays come from the parsed fields, before the calendar is reset to now below.
        buildStartDays();
        buildEndDays();

        // build years, month in start time
        calendar.setTime(new Date());
        // min value in list, constant
        int minYear = 2000;
        // max value in list, current year + 1 year
        int maxYear = calendar.get(Calendar.YEAR) + 1;
        // With current year Y the lists hold (Y + 1) - 2000 + 1 = Y - 1998 entries.
        startYears = new int[maxYear - minYear + 1];

        endYears = new int[maxYear - minYear + 1];
        for (int i = 0; i < startYears.length; i++) {
            startYears[i] = minYear + i;
        }
        for (int i = 0; i < endYears.length; i++) {
            endYears[i] = minYear + i;
        }

        // On a Gregorian calendar these are 0 and 11, giving 12 entries in each month array.
        int min = calendar.getActualMinimum(Calendar.MONTH);
        int max = calendar.getActualMaximum(Calendar.MONTH);

        startMonths = new int[max - min + 1];
        endMonths = new int[max - min + 1];
        for (int i = 0; i < startMonths.length; i++) {
            startMonths[i] = min + i;
            endMonths[i] = min + i;
        }
    }

    private String[] formatYears(int[] years) {
        String[] strings = new String[years.length];
        for (int i = 0; i < years.length; i++) {
            strings[i] = years[i] + "年";
        }
        return strings;
    }

    private String[] formatDays(int[] days) {
        String[] strings = new String[days.length];
        for (int i = 0; i < days.length; i++) {
            strings[i] = days[i] + "日";
        }
        return strings;
    }

    private String[] formatMonths(int[] months) {
        String[] strings = new String[months.length];
        for (int i = 0; i < months.length; i++) {
            // Evaluation runs left to right, adding the ints before the string, so month 0 becomes
            // "1月".
            strings[i] = months[i] + 1 + "月";
        }
        return strings;
    }

    @Override
    public void setStartYear(int start) {
        // Trace: if the start moves to a year after the end's, with start month 3 day 10 and end
        // month 1 day 20, the end takes the start's year, then month 3, and keeps day 20 since
        // max(20, 10) is 20.
        startYear = start;
        // correction
        if (startAfterEnd()) {
            endYear = startYear;
            if (startAfterEnd()) {
                // Still after it in the same year: the end month follows, and the end day too if
                // it falls before the start day.
                endMonth = startMonth;
                endDay = Math.max(endDay, startDay);
            }
            // setEndYear sets endYear to startYear first, so its own check fails and the
            // mutual calls stop.
            setEndYear(startYear);
            view.showEndYear(endYear);
            view.showEndMonth(endMonth);
            view.showEndDay(endDay);
        }

        // Runs after any end correction, so the start day fits the length of the start month as it
        // now stands.
        clampStartDay();
    }

    private void clampStartDay() {
        // rebuild start days
        buildStartDays();
        // correction, day of selection may be less than the days in a month
        int max2 = startDays[startDays.length - 1];
        // For example day 31 becomes 30 in a 30-day month, and 28 in a February of a non-leap
        // year.
        startDay = startDay > max2 ? max2 : startDay;
        view.setStartDays(formatDays(startDays), startDays[0], max2, startDay);
    }

    private boolean startAfterEnd() {
        // Compares year, then month, then day; equal dates count as not after.
        if (startYear != endYear) {
            return startYear > endYear;
        }
        return startMonth != endMonth ? startMonth > endMonth : startDay > endDay;
    }

    private void buildStartDays() {
        // Day 1 keeps the lenient Calendar from rolling into the next month, as day 31 would in a
        // 30-day month, before the maximum is read.
        calendar.set(startYear, startMonth, 1);
        int min = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        startDays = new int[max - min + 1];
        for (int i = 0; i < startDays.length; i++) {
            startDays[i] = min + i;
        }
    }

    @Override
    public void setStartMonth(int start) {
        startMonth = start;
        // correction
        if (startAfterEnd()) {
            // Raises the end day so that, once the end month matches the start month, the end day
            // is not before the start day.
            endDay = Math.max(endDay, startDay);
            setEndMonth(startMonth);
            view.showEndMonth(endMonth);
            view.showEndDay(endDay);
        }

        clampStartDay();
    }

    @Override
    public void setStartDay(int start) {
        // The day decides the order only when year and month match, so only then is the end day
        // raised.
        startDay = start;
        // correction
        if (startYear == endYear && startMonth == endMonth && startDay > endDay) {
            // setEndDay then sees endDay equal to startDay and does not call back.
            setEndDay(startDay);
            view.showEndDay(endDay);
        }
    }

    @Override
    public void setEndMonth(int end) {
        endMonth = end;
        // correction
        if (startAfterEnd()) {
            // This pulls the start month down to the end month in the same year, and the start day
            // down to the end day if it falls after it.
            startDay = Math.min(startDay, endDay);
            // setStartMonth then finds the start not after the end, so it only caps the start day.
            setStartMonth(endMonth);
            view.showStartMonth(startMonth);
            view.showStartDay(startDay);
        }

        clampEndDay();
    }

    @Override
    public void setEndDay(int end) {
        // Mirror of setStartDay: only a same-month range can need the start day lowered.
        endDay = end;
        // correction
        if (endYear == startYear && endMonth == startMonth && endDay < startDay) {
            setStartDay(endDay);
            view.showStartDay(startDay);
        }
    }

    @Override
    public void setEndYear(int end) {
        // Mirror of setStartYear: the start drops to the end's year, and to its month and a day no
        // later than its day if still after it; setStartYear stops the mutual calls because
        // startYear already equals endYear.
        endYear = end;
        // correction
        if (startAfterEnd()) {
            startYear = endYear;
            if (startAfterEnd()) {
                startMonth = endMonth;
                startDay = Math.min(startDay, endDay);
            }
            setStartYear(endYear);
            view.showStartYear(startYear);
            view.showStartMonth(startMonth);
            view.showStartDay(startDay);
        }

        clampEndDay();
    }

    /**
     * rebuild end days
     */
    private void clampEndDay() {
        // Runs after each end change, so the day list matches the end month's length.
        buildEndDays();
        // correction, day of selection may be less than the days in a month
        int max1 = endDays[endDays.length - 1];
        // An end day beyond the month's last day is capped, for example 31 becomes 30 in a 30-day
        // month.
        endDay = endDay > max1 ? max1 : endDay;
        view.setEndDays(formatDays(endDays), endDays[0], max1, endDay);
    }

    private void buildEndDays() {
        // As in buildStartDays, day 1 stops the month from rolling over before the maximum is
        // read.
        calendar.set(endYear, endMonth, 1);
        int min = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        endDays = new int[max - min + 1];
        for (int i = 0; i < endDays.length; i++) {
            endDays[i] = min + i;
        }
    }

}
