package com.dranevex.savingplus.view;

/**
 * Account book settings screen: sets up its rows and input, then shows what the presenter reads
 * or stores.
 */
public interface AccountingSettingView {
    void setupKeyboard();

    void initToolbar();

    void setupUnlockItem();

    void setupAlarmItem();

    void setupMonthlyBudgetItem();

    void setupOriginalBalanceItem();

    void setupClearDayItem();

    void setupPeriodicAccountingItem();

    void setUnlockDescription(int resId);

    void setAlarmDescription(int resId);

    void setMonthlyBudgetDescription(String budget);

    void setOriginalBalanceDescription(String balance);

    void showClearDay(int day);

    void showAccountBook(CharSequence accountBook);

    /**
     * Takes the period start, the period end and the new clearing day, in that order.
     */
    void showClearDaySuccess(String start, String stop, String effective);

    void showAccountingDays();

    /**
     * True closes the clearing-day strip and shows the account-day text; false opens the strip.
     */
    void toggleClearDayView(boolean show);
}
