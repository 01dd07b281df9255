package com.dranevex.savingplus.presenter;

import android.content.Intent;

import com.dranevex.savingplus.model.PeriodicAccounting;

/**
 * Presenter of the periodic accounting edit screen: fills the view from a record, takes the picked
 * values back, and saves or deletes the record.
 */
public interface TransactionPresenter {

    void onStart();

    void showRecord(PeriodicAccounting record);

    void onAmountEntered(String amount);

    void onPeriodSelected(int periodType, String name);

    void onStartDateSelected(String year, String month, String day);

    boolean saveRecord(PeriodicAccounting record, String categoryId, long amount, int periodType, long startDate, String description);

    boolean deleteRecord(PeriodicAccounting record);

    void onCategoryRowClick();

    void onStartDateRowClick();

    void onPeriodRowClick();

    void hideAmountInput();

    void showAmountInput();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void updateCompleteButton();
}
