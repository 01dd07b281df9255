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

    void showMessage(String message);

    void showError(int progress, String message);

    void submitPassword(String year, String month, String day);

    boolean saveRecord(PeriodicAccounting record, String categoryId, long amount, int periodType, long startDate, String description);

    boolean deleteRecord(PeriodicAccounting record);

    void showLoading();

    void hideLoading();

    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void refresh();
}
