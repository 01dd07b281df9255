package com.dranevex.savingplus.contract;

import android.content.Intent;

import com.dranevex.savingplus.Listener;

/**
 * Chart view and presenter.
 */
public interface ChartContract {
    interface ChartView {

        void setBudgetText(String text);

        void setBalanceText(String text);

        /**
         * Shows the remaining budget spread over the days left.
         */
        void showDailyAllowance(long remaining, int days);

        void setRemainingPercent(int percent);

        void setSpentText(String text);

        void setMonth(int month);

        void finishWithOk();

        /**
         * Takes the days left until the next period starts.
         */
        void setRemainingDays(int days);
    }

    interface ChartPresenter extends Listener {

        void showDailyAllowance();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
