package com.dranevex.savingplus.contract;

import com.dranevex.savingplus.Listener;

/**
 * Budget setup presenter. Clear days are one-based; the chosen day is kept until saveBudget
 * stores it with the budget.
 */
public interface BudgetConfigPresenter extends Listener {
    String[] getClearDays();

    int getClearDay();

    void setClearDay(int day);

    void saveBudget();
}
