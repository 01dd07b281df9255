package com.dranevex.savingplus.contract;

/**
 * Budget setup screen: the typed budget and the chosen clear day.
 */
public interface BudgetConfigView {
    String getInputText();

    void setInputText(String text);

    void setClearDayText(String day);
}
