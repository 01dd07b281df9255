package com.dranevex.savingplus.contract;

import com.dranevex.savingplus.Listener;

/**
 * Date-range picker. The start and end dates are each picked as year, 0-based month and day.
 */
public interface PermissionContract {
    interface PermissionPresenter extends Listener {

        void setStartMonth(int month);

        void setStartDay(int day);

        void setStartYear(int year);

        void setEndYear(int year);

        void selectCurrentYear();

        void selectCurrentMonth();

        void selectCurrentWeek();

        long getStartTime();

        long getEndTime();

        void setEndDay(int day);

        void setEndMonth(int month);

        /**
         * Start and end are long values, and the interface does not enforce their order.
         */
        void setTimeRange(long start, long end);
    }

    interface PermissionView {
        /**
         * Each of the six calls below passes one wheel's labels, its min and max values and its
         * current value.
         */
        void setEndYears(String[] labels, int min, int max, int value);

        void setStartMonths(String[] labels, int min, int max, int value);

        void setStartYears(String[] labels, int min, int max, int value);

        void setEndDays(String[] labels, int min, int max, int value);

        void setStartDays(String[] labels, int min, int max, int value);

        void setEndMonths(String[] labels, int min, int max, int value);

        void showStartDay(int day);

        void showEndMonth(int month);

        void showEndYear(int year);

        void showEndDay(int day);

        void showStartYear(int year);

        void showStartMonth(int month);
    }
}
