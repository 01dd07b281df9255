/*
 * Drives the budget settings screen for the selected account book. start fills the view from
 * stored values. isNonNegative saves the typed budget and the switch's mode, then starts an
 * upload. setAccountDay writes the start day at once, refreshes reports, uploads and shows the
 * resulting billing period. Each write finds the book through findSelectedBook, marks it dirty
 * with an update time in seconds, and does nothing if no row matches.
 */
package com.dranevex.savingplus.presenter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.BudgetSettingsContract;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.CalendarUtils;
import com.dranevex.savingplus.util.MoneyUtils;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Budget settings presenter. The budget, the switch (the book's budget mode) and the account day
 * are stored on the selected account book, which is then uploaded.
 */
public class BudgetSettingsPresenter implements BudgetSettingsContract.Presenter {
    private BudgetSettingsContract.View2 view;
    private int accountDay;

    public BudgetSettingsPresenter(BudgetSettingsContract.View2 view) {
        this.view = view;
    }

    @Override
    public void start() {
        long budget = AccountBookSettings.getMonthBudget();
        // Whole-yuan amounts use the trimmed format: 30000 cents divides by 100 evenly, while
        // 30050 does not and goes to formatYuan.
        if (budget % 100 == 0) {
            view.setInputText(MoneyUtils.formatAmountTrimmed(budget));
        } else {
            view.setInputText(MoneyUtils.formatYuan(budget));
        }
        view.refreshSwitch();
        // Read before the day buttons are built, since they highlight getAccountDay.
        accountDay = AccountBookSettings.getStartDay();
        view.renderDayButtons();
        view.setAccountDayText(String.valueOf(accountDay));
    }

    @Override
    public boolean isNonNegative() {
        long money = MoneyUtils.parseToCents(view.getInputText());
        // A negative amount returns false before anything is stored, so neither the budget nor the
        // mode is saved.
        if (money < 0) {
            return false;
        }
        Realm realm = Realm.getDefaultInstance();
        AccountBook accountBook = findSelectedBook(realm);
        if (accountBook != null) {
            realm.beginTransaction();
            accountBook.setMonthBudget(money);
            accountBook.setUpdateTime(System.currentTimeMillis() / 1000);
            accountBook.setDirty(true);
            realm.copyToRealmOrUpdate(accountBook);
            realm.commitTransaction();
        }
        realm.close();
        // The mode is written in its own transaction after the budget, through
        // AccountBookSettings, which also does nothing if no row matches.
        AccountBookSettings.setMode(view.getSwitchState());

        SyncManager.syncUp(8, null);
        // true is returned even when no book row matched.
        return true;
    }

    @Override
    public String[] getDayLabels() {
        // Days 1 to 28 exist in every month.
        String[] labels = new String[28];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(i + 1);
        }
        return labels;
    }

    @Override
    public int getAccountDay() {
        return accountDay;
    }

    @Override
    public void setAccountDay(int day) {
        // The field is updated first, so getAccountDay reports the new day even when no row
        // matches.
        accountDay = day;

        Realm realm = Realm.getDefaultInstance();
        AccountBook accountBook = findSelectedBook(realm);
        if (accountBook != null) {
            realm.beginTransaction();
            accountBook.setStartDay(day);
            accountBook.setUpdateTime(System.currentTimeMillis() / 1000);
            accountBook.setDirty(true);
            realm.commitTransaction();
        }
        realm.close();

        LocalBroadcastManager.getInstance(SPApplication.getInstance()).sendBroadcast(new Intent("refresh_reports"));
        SyncManager.syncUp(8, null);

        view.setAccountDayText(String.valueOf(day));
        view.toggleDayPicker(true);

        // The period runs from the chosen day of this month to the same day of next month.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Calendar calendarFrom = Calendar.getInstance();
        // Day labels run only from 1 to 28, so the day exists in every month; with day 5 on March
        // 17 the range shown is March 5 00:00 to April 5 00:00.
        calendarFrom.set(Calendar.DAY_OF_MONTH, day);
        CalendarUtils.toStartOfDay(calendarFrom);
        Calendar calendarTo = Calendar.getInstance();
        calendarTo.set(Calendar.DAY_OF_MONTH, day);
        // The day is set before the month is added, so the end date keeps the same day of the
        // month.
        calendarTo.add(Calendar.MONTH, 1);
        CalendarUtils.toStartOfDay(calendarTo);
        view.showSaveSuccess(formatter.format(calendarFrom.getTime()), formatter.format(calendarTo.getTime()), String.valueOf(day));
    }

    /**
     * Returns the not-deleted book with the selected id that belongs to the current user, or null;
     * AccountBookSettings uses the same filters.
     */
    private AccountBook findSelectedBook(Realm realm) {
        return realm.where(AccountBook.class)
                .equalTo("is_delete", false)
                .equalTo("id", AccountBookSettings.getAccountBookId())
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .findFirst();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onAction() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
    }
}
