package com.dranevex.savingplus.view;

/**
 * Periodic accounting edit screen: sets up its rows, shows the record's values and opens the
 * pickers.
 */
public interface BillEditView {
    void initViews();

    void initRemark();

    void initKeyboard();

    void initToolbar();

    void initData();

    void initTitle();

    void setCategory(String code);

    void setAmount(String amount);

    void setPeriod(int type);

    void setStartDate(long selectedDateMills);

    void showReminder(boolean editMode, String earliestReminder, String latestReminder);

    void setPeriodDescription(String description);

    void selectCategory();

    void showStartDatePicker();

    void showPeriodPicker();

    void showAmountInput(boolean show);

    boolean isInputComplete();

    void setCompleteEnabled(boolean enable);
}
