/*
 * Drives the screen for adding or editing a recurring bill stored in Realm as a PeriodicAccounting
 * record. onStart initialises the view, showRecord fills it from a record or with defaults, and
 * row clicks, pickers and the category result feed selections back into the view. saveRecord and
 * deleteRecord each write in their own transaction, and deletion only sets the deleted and dirty
 * flags on the record. updateCompleteButton enables the finish button only while the view reports
 * complete input.
 */
package com.dranevex.savingplus.presenter2;

import android.app.Activity;
import android.content.Intent;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.presenter.TransactionPresenter;
import com.dranevex.savingplus.model.PeriodicAccounting;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.util.PeriodUtils;
import com.dranevex.savingplus.view.BillEditView;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class BillEditPresenter implements TransactionPresenter {
    private BillEditView view;

    public BillEditPresenter(BillEditView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        view.initData();
        view.initKeyboard();
        view.initViews();
        view.initToolbar();
        view.initRemark();
        view.initTitle();
    }

    @Override
    public void showRecord(PeriodicAccounting record) {
        // A null record starts a new bill with no category, amount "0", period type 0 described as
        // every day, and a start date of tomorrow.
        if (record == null) {  // add new period

            view.setCategory(null);
            view.setAmount(String.valueOf(0));
            view.setPeriod(0);
            view.setPeriodDescription("每天");

            Calendar cal = Calendar.getInstance();
            // The current time of day is kept, so a call at 15:00 yields 15:00 on the next day.
            cal.add(Calendar.DAY_OF_MONTH, 1);
            view.setStartDate(cal.getTimeInMillis());

            // The reminder previews the first two occurrences, tomorrow and the day after, as
            // year.month.day followed by the weekday name in the default locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd(E)");
            String periodContent1 = format.format(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, 1);
            String periodContent2 = format.format(cal.getTime());
            view.showReminder(false, periodContent1, periodContent2);
        } else {  // modify period
            view.setCategory(record.getCategoryId());
            view.setAmount(MoneyUtils.formatYuan(record.getAmount()));
            view.setPeriod(record.getPeriodType());
            String[] typeNames = SPApplication.getInstance().getResources().getStringArray(R.array.periodic_accounting_type_names);
            // The period type is used as an index into the string array, so it must lie within
            // that array's bounds.
            view.setPeriodDescription(typeNames[record.getPeriodType()]);
            view.setStartDate(record.getStartDate());

            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd(E)");
            // For an existing record, the reminder shows how many accountings have been made so
            // far and the end time that PeriodUtils computes from the record.
            String periodContent1 = String.valueOf(record.getAccountingCount());
            String periodContent2 = format.format(PeriodUtils.calculateEndTime(record));
            view.showReminder(true, periodContent1, periodContent2);
        }
    }

    @Override
    public void onAmountEntered(String amount) {
        view.setAmount(amount);
    }

    public void onCategorySelected(String categoryId) {
        view.setCategory(categoryId);
    }

    @Override
    public void onPeriodSelected(int periodType, String name) {
        view.setPeriod(periodType);
        view.setPeriodDescription(name);
    }

    @Override
    public void onStartDateSelected(String year, String month, String day) {
        try {
            // The parts are joined and parsed as yyyyMMdd, so month and day must already be
            // zero-padded to two digits. A parse failure is only logged, and the start date stays
            // unchanged.
            Date date = new SimpleDateFormat("yyyyMMdd").parse(year + month + day);
            view.setStartDate(date.getTime());
        } catch(ParseException e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean saveRecord(PeriodicAccounting record, String categoryId, long amount, int periodType, long startDate, String description) {
        // The write runs inside one transaction on an instance that is closed afterwards, and the
        // method returns true whenever it reaches the end.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // A new record gets a random UUID as its id. copyToRealmOrUpdate then inserts it, or
        // overwrites the stored object with the same primary key.
        if (record == null) {
            record = new PeriodicAccounting();
            record.setId(UUID.randomUUID()
                    .toString());
        }
        // Every save clears the deleted and dirty flags and resets the accounting count to zero,
        // even when editing. It also stamps the current account book, user and update time.
        record.setDeleted(false);
        record.setDirty(false);

        record.setCategoryId(categoryId);
        record.setAmount(amount);
        record.setAccountingCount(0);
        record.setAccountBookId(AccountBookSettings.getAccountBookId());
        record.setUserId(SPApplication.getCurrentUserId());
        record.setUpdateTime(System.currentTimeMillis());

        record.setStartDate(startDate);
        record.setRemark(description);
        record.setPeriodType(periodType);

        realm.copyToRealmOrUpdate(record);
        realm.commitTransaction();
        realm.close();
        return true;
    }

    @Override
    public boolean deleteRecord(PeriodicAccounting record) {
        // A null record returns false with no write. Otherwise the record is kept and only flagged
        // as deleted and dirty.
        if (record != null) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            record.setDeleted(true);
            record.setDirty(true);
            realm.copyToRealmOrUpdate(record);
            realm.commitTransaction();
            realm.close();
            return true;
        }
        return false;
    }

    @Override
    public void onCategoryRowClick() {
        view.selectCategory();
    }

    @Override
    public void onStartDateRowClick() {
        view.showStartDatePicker();
    }

    @Override
    public void onPeriodRowClick() {
        view.showPeriodPicker();
    }

    @Override
    public void hideAmountInput() {
        view.showAmountInput(false);
    }

    @Override
    public void showAmountInput() {
        view.showAmountInput(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 1029 carries the chosen category id in the "category_code"
        // extra.
        if (requestCode == 1029 && resultCode == Activity.RESULT_OK) {
            onCategorySelected(data.getStringExtra("category_code"));
        }
    }

    @Override
    public void updateCompleteButton() {
        if (view.isInputComplete()) {
            view.setCompleteEnabled(true);
        } else {
            view.setCompleteEnabled(false);
        }
    }
}
