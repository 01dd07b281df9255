package com.dranevex.savingplus.contract;

import com.dranevex.savingplus.Listener;

/**
 * Monthly budget settings: the budget amount, the budget switch and the account (clear) day.
 */
public interface BudgetSettingsContract {
    interface View2 {
        String getInputText();

        void setInputText(String content);

        void setAccountDayText(String text);

        void showSaveSuccess(String currentMonth, String nextMonth, String day);

        void renderDayButtons();

        void refreshSwitch();

        int getSwitchState();

        /**
         * true closes the day picker, false opens it.
         */
        void toggleDayPicker(boolean showDayPicker);
    }

    interface Presenter extends Listener {
        void start();

        /**
         * Saves the typed budget and the switch state; false, with nothing saved, for a negative
         * amount.
         */
        boolean isNonNegative();

        String[] getDayLabels();

        int getAccountDay();

        void setAccountDay(int day);
    }
}
