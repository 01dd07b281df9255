/*
 * Edits the selected account book's month budget and clear day. The constructor seeds the day from
 * the stored start day, and setClearDay holds a new pick in memory. saveBudget writes the day and
 * the parsed budget to the book's Realm row and marks the row dirty. It then tells reports to
 * refresh and starts an upload.
 */
package com.dranevex.savingplus.presenter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.BudgetConfigPresenter;
import com.dranevex.savingplus.contract.BudgetConfigView;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.MoneyUtils;

import io.realm.Realm;

/**
 * Budget setup presenter. The budget and clear day are stored on the selected account book, which
 * is then uploaded.
 */
public class BudgetConfigPresenterImpl implements BudgetConfigPresenter {
    private BudgetConfigView view;
    private int clearDay;

    public BudgetConfigPresenterImpl(BudgetConfigView view) {
        this.view = view;
        clearDay = AccountBookSettings.getStartDay();
    }

    /**
     * Called from the fragment's onViewCreated: shows the stored budget.
     */
    @Override
    public void onCancel() {
        long budget = AccountBookSettings.getMonthBudget();
        // Whole-yuan budgets take the trimmed format: 50000 cents divides by 100 evenly and goes
        // to formatAmountTrimmed, while 50050 leaves 50 and goes to formatYuan.
        if (budget % 100 == 0) {
            view.setInputText(MoneyUtils.formatAmountTrimmed(budget));
        } else {
            view.setInputText(MoneyUtils.formatYuan(budget));
        }
    }

    @Override
    public String[] getClearDays() {
        // Days 1 to 28 exist in every month.
        String[] days = new String[28];
        for (int i = 0; i < days.length; i++) {
            days[i] = String.valueOf(i + 1);
        }
        return days;
    }

    @Override
    public int getClearDay() {
        return clearDay;
    }

    @Override
    public void setClearDay(int day) {
        // Only the field and the label change; nothing is stored until saveBudget.
        clearDay = day;
        view.setClearDayText(String.valueOf(day));
    }

    @Override
    public void saveBudget() {
        long money = MoneyUtils.parseToCents(view.getInputText());

        // The instance is closed after the lookup and write, whether or not a row matched.
        Realm realm = Realm.getDefaultInstance();
        AccountBook accountBook = realm.where(AccountBook.class)
                .equalTo("is_delete", false)
                .equalTo("id", AccountBookSettings.getAccountBookId())
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .findFirst();
        // With no matching row nothing is written, but the broadcast and the upload below still
        // run.
        if (accountBook != null) {
            realm.beginTransaction();
            // A negative budget is not stored.
            if (money >= 0) {
                accountBook.setMonthBudget(money);
            }
            // The clear day is written even when a negative budget was skipped.
            accountBook.setStartDay(clearDay);
            // The update time is in seconds; together with the dirty flag it marks the row for the
            // next upload.
            accountBook.setUpdateTime(System.currentTimeMillis() / 1000);
            accountBook.setDirty(true);
            realm.copyToRealmOrUpdate(accountBook);
            realm.commitTransaction();
        }
        realm.close();

        LocalBroadcastManager.getInstance(SPApplication.getInstance()).sendBroadcast(new Intent("refresh_reports"));
        SyncManager.syncUp(8, null);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onAction() {
    }

    @Override
    public void onFinish() {
    }
}
