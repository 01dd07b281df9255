package com.dranevex.savingplus.presenter;

import android.content.Intent;

/**
 * Settings form: day options with the selected day, the stored amounts, and the status rows.
 */
public interface FormView {

    String[] getClearDayOptions();

    void loadSettings();

    void setBillDay(int day);

    void saveMonthlyBudget(String result);

    void showLockStatus();

    void saveInitialBalance(String result);

    void showAlarmStatus();

    int getSelected();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
