/*
 * Drives the accounting settings screen. It fills an AccountingSettingView with the lock and alarm
 * states, the current book, the monthly budget, the initial balance and the clear day, and writes
 * edited values back. saveMonthlyBudget, saveInitialBalance and setBillDay share one shape: update
 * the view first, then change the matching undeleted AccountBook of the current user inside a
 * Realm transaction, stamp its update time in seconds, mark it dirty and call SyncManager.syncUp.
 * onActivityResult re-reads the alarm or lock state when request 1025 or 1026 returns.
 */
package com.dranevex.savingplus.presenter2;

import android.content.Intent;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.presenter.FormView;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.CalendarUtils;
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.util.SecuritySettings;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.view.AccountingSettingView;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BudgetPresenter implements FormView {
    private AccountingSettingView view;
    /**
     * Clear day shown on screen. loadSettings sets it from AccountBookSettings, setBillDay
     * replaces it, and getSelected returns it.
     */
    private int selectedDay;

    public BudgetPresenter(AccountingSettingView view) {
        this.view = view;
    }

    @Override
    public void loadSettings() {
        view.initToolbar();
        view.setupKeyboard();
        view.setupUnlockItem();
        view.setupAlarmItem();
        view.setupPeriodicAccountingItem();
        view.setupMonthlyBudgetItem();
        view.setupOriginalBalanceItem();
        view.setupClearDayItem();

        selectedDay = AccountBookSettings.getStartDay();
        view.showClearDay(selectedDay);
        view.showAccountingDays();
        view.showAccountBook((CharSequence) AccountBookSettings.getAccountBookName());
        showMonthlyBudget(AccountBookSettings.getMonthBudget());
        showInitialBalance(AccountBookSettings.getInitialBalance());
    }

    @Override
    public void showLockStatus() {
        // There is one branch for each combination of the pattern flag and the fingerprint flag,
        // and each branch sets its own description.
        if (SecuritySettings.isPatternSet() && SecuritySettings.isFingerprintSet()) {
            view.setUnlockDescription(R.string.unlock_opened);
        } else if (!SecuritySettings.isPatternSet() && !SecuritySettings.isFingerprintSet()) {
            view.setUnlockDescription(R.string.unlock_closed);
        } else if (!SecuritySettings.isPatternSet() && SecuritySettings.isFingerprintSet()) {
            view.setUnlockDescription(R.string.fingerprint_opened);
        } else if (SecuritySettings.isPatternSet() && !SecuritySettings.isFingerprintSet()) {
            view.setUnlockDescription(R.string.pattern_opened);
        }
    }

    @Override
    public void showAlarmStatus() {
        boolean open = SharedPrefs.getBoolean("open_daily_accounting_alarm", false, true);
        // When the flag was never stored, the alarm reads as off, because false is the default
        // passed here.
        if (open) {
            view.setAlarmDescription(R.string.daily_accounting_alarm_on);
        } else {
            view.setAlarmDescription(R.string.daily_accounting_alarm_off);
        }
    }

    @Override
    public void saveMonthlyBudget(String result) {
        long money = MoneyUtils.parseToCents(result);

        // 先更新 UI
        showMonthlyBudget(money);

        // 再更新数据库
        Realm realm = Realm.getDefaultInstance();
        AccountBook accountBook = realm.where(AccountBook.class)
                .equalTo("is_delete", false)
                .equalTo("id", AccountBookSettings.getAccountBookId())
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .findFirst();

        // With no matching book, the label already shows the new amount but nothing is stored, and
        // syncUp is still called.
        if (accountBook != null) {
            realm.beginTransaction();
            accountBook.setMonthBudget(money);
            accountBook.setUpdateTime(System.currentTimeMillis() / 1000);
            accountBook.setDirty(true);
            realm.copyToRealmOrUpdate(accountBook);
            realm.commitTransaction();
        }
        realm.close();

        // 更新到服务端
        SyncManager.syncUp(8, null);
    }

    private void showMonthlyBudget(long money) {
        // Whole amounts use the trimmed format and all others use formatYuan. 150000 cents goes
        // through formatAmountTrimmed, while 150050 goes through formatYuan. -150 also goes
        // through formatYuan, because -150 % 100 is -50.
        if (money % 100 == 0) {
            view.setMonthlyBudgetDescription(MoneyUtils.formatAmountTrimmed(money));
        } else {
            view.setMonthlyBudgetDescription(MoneyUtils.formatYuan(money));
        }
    }

    @Override
    public void saveInitialBalance(String result) {
        long money = MoneyUtils.parseToCents(result);

        // 先更新 UI
        showInitialBalance(money);

        // 再更新数据库
        Realm realm = Realm.getDefaultInstance();
        AccountBook accountBook = realm.where(AccountBook.class)
                .equalTo("is_delete", false)
                .equalTo("id", AccountBookSettings.getAccountBookId())
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .findFirst();

        if (accountBook != null) {
            realm.beginTransaction();
            accountBook.setInitialBalance(money);
            accountBook.setUpdateTime(System.currentTimeMillis() / 1000);
            accountBook.setDirty(true);
            realm.copyToRealmOrUpdate(accountBook);
            realm.commitTransaction();
        }
        realm.close();

        // 更新到服务端
        SyncManager.syncUp(8, null);
    }

    private void showInitialBalance(long money) {
        // Same rule as showMonthlyBudget, applied to the original-balance line.
        if (money % 100 == 0) {
            view.setOriginalBalanceDescription(MoneyUtils.formatAmountTrimmed(money));
        } else {
            view.setOriginalBalanceDescription(MoneyUtils.formatYuan(money));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so the status is re-read even when the opened screen was
        // cancelled. Any other request code is ignored.
        if (requestCode == 1025) {
            showAlarmStatus();
        } else if (requestCode == 1026) {
            showLockStatus();
        }
    }

    @Override
    public String[] getClearDayOptions() {
        // Builds the labels "1" to "28": index 0 holds "1" and index 27 holds "28", so every
        // option is a day that exists in every month.
        String[] options = new String[28];
        for (int i = 0; i < options.length; i++) {
            options[i] = String.valueOf(i + 1);
        }
        return options;
    }

    @Override
    public void setBillDay(int day) {
        // The view is updated and the strip closed before the store is touched, so it shows the new
        // day even when no book matches.
        selectedDay = day;
        view.showClearDay(selectedDay);
        view.toggleClearDayView(true);

        // 保存到数据库
        Realm realm = Realm.getDefaultInstance();
        AccountBook accountBook = realm.where(AccountBook.class)
                .equalTo("is_delete", false)
                .equalTo("id", AccountBookSettings.getAccountBookId())
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .findFirst();

        if (accountBook != null) {
            realm.beginTransaction();
            accountBook.setStartDay(day);
            accountBook.setUpdateTime(System.currentTimeMillis() / 1000);
            accountBook.setDirty(true);
            realm.commitTransaction();
        }
        realm.close();

        // 通知报表刷新
        Intent intent = new Intent("refresh_reports");
        // LocalBroadcastManager delivers the refresh_reports intent only to receivers registered
        // in this process.
        android.support.v4.content.LocalBroadcastManager.getInstance(SPApplication.getInstance()).sendBroadcast(intent);

        // 上传同步
        SyncManager.syncUp(8, null);

        // 更新账期提示
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Calendar calendarFrom = Calendar.getInstance();
        // The shown period runs from the chosen day this month to the same day next month. Day 15
        // gives the 15th of this month and the 15th of next month, both formatted with the
        // yyyy/MM/dd HH:mm pattern.
        calendarFrom.set(Calendar.DAY_OF_MONTH, day);
        CalendarUtils.toStartOfDay(calendarFrom);
        CalendarUtils.toStartOfDay(calendarFrom);
        Calendar calendarTo = Calendar.getInstance();
        calendarTo.set(Calendar.DAY_OF_MONTH, day);
        calendarTo.add(Calendar.MONTH, 1);
        CalendarUtils.toStartOfDay(calendarTo);
        CalendarUtils.toStartOfDay(calendarTo);

        String from = formatter.format(calendarFrom.getTime());
        String to = formatter.format(calendarTo.getTime());
        // showClearDaySuccess gets the two formatted ends of the period and the day as text.
        view.showClearDaySuccess(from, to, String.valueOf(day));
    }

    @Override
    public int getSelected() {
        return selectedDay;
    }
}
