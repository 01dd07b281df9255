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

/**
 * Presenter for the account book settings screen. Every edit updates the view first, then the
 * stored account book, then starts an upload.
 */
public class BudgetPresenter implements FormView {
    private AccountingSettingView view;
    private int selectedDay;

    public BudgetPresenter(AccountingSettingView view) {
        this.view = view;
    }

    @Override
    public void loadSettings() {
        view.initToolbar();
        view.initViews();
        view.initLockItem();
        view.initAlarmItem();
        view.initBookNameItem();
        view.initBudgetItem();
        view.initBalanceItem();
        view.initStartDayItem();

        // Assigned before the picker is set up, so getSelected returns the stored value from here
        // on.
        selectedDay = AccountBookSettings.getAccountBookMode();
        view.setStartDay(selectedDay);
        view.initStartDayPicker();
        view.setBookName((CharSequence) AccountBookSettings.getAccountBookName());
        showIncome(AccountBookSettings.getSyncIntervalMillis());
        showOutlay(AccountBookSettings.getLastSyncTime());
    }

    @Override
    public void showLockStatus() {
        // The four branches cover every combination of the two flags, so exactly one status string
        // is set.
        if (SecuritySettings.isPatternSet() && SecuritySettings.isFingerprintSet()) {
            view.setLockStatus(R.string.unlock_opened);
        } else if (!SecuritySettings.isPatternSet() && !SecuritySettings.isFingerprintSet()) {
            view.setLockStatus(R.string.unlock_closed);
        } else if (!SecuritySettings.isPatternSet() && SecuritySettings.isFingerprintSet()) {
            view.setLockStatus(R.string.fingerprint_opened);
        } else if (SecuritySettings.isPatternSet() && !SecuritySettings.isFingerprintSet()) {
            view.setLockStatus(R.string.pattern_opened);
        }
    }

    @Override
    public void showAlarmStatus() {
        // Reads as off when the key was never saved.
        boolean open = SharedPrefs.getBoolean2("open_daily_accounting_alarm", false, true);
        if (open) {
            view.setAlarmStatus(R.string.daily_accounting_alarm_on);
        } else {
            view.setAlarmStatus(R.string.daily_accounting_alarm_off);
        }
    }

    @Override
    public void saveIncome(String result) {
        long money = MoneyUtils.parseToCents(result);

        // 先更新 UI
        showIncome(money);

        // 再更新数据库
        Realm realm = Realm.m();
        // If no undeleted book matches the current id and user, the view keeps the new value but
        // nothing is stored. The upload below still runs.
        AccountBook accountBook = realm.a(AccountBook.class)
                .a("is_delete", false)
                .a("id", AccountBookSettings.getAccountBookId())
                .a("user_id", SPApplication.getUserId())
                .f();

        if (accountBook != null) {
            realm.b();
            accountBook.setMonthBudget(money);
            // Update time is in whole seconds: 12345678 ms stores 12345.
            accountBook.setUpdateTime(System.currentTimeMillis() / 1000);
            accountBook.setDirty(true);
            realm.b(accountBook);
            realm.c();
        }
        realm.close();

        // 更新到服务端
        SyncManager.syncUp(8, null);
    }

    private void showIncome(long money) {
        // Whole amounts take the trimmed format, so 1500 cents goes here and 1550 goes to
        // formatYuan. Java's remainder keeps the sign, so -150 gives -50 and also takes
        // formatYuan.
        if (money % 100 == 0) {
            view.setIncomeText(MoneyUtils.formatAmountTrimmed(money));
        } else {
            view.setIncomeText(MoneyUtils.formatYuan(money));
        }
    }

    @Override
    public void saveOutlay(String result) {
        long money = MoneyUtils.parseToCents(result);

        // 先更新 UI
        showOutlay(money);

        // 再更新数据库
        Realm realm = Realm.m();
        AccountBook accountBook = realm.a(AccountBook.class)
                .a("is_delete", false)
                .a("id", AccountBookSettings.getAccountBookId())
                .a("user_id", SPApplication.getUserId())
                .f();

        if (accountBook != null) {
            realm.b();
            accountBook.setInitialBalance(money);
            accountBook.setUpdateTime(System.currentTimeMillis() / 1000);
            accountBook.setDirty(true);
            realm.b(accountBook);
            realm.c();
        }
        realm.close();

        // 更新到服务端
        SyncManager.syncUp(8, null);
    }

    private void showOutlay(long money) {
        if (money % 100 == 0) {
            view.setOutlayText(MoneyUtils.formatAmountTrimmed(money));
        } else {
            view.setOutlayText(MoneyUtils.formatYuan(money));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes whichever status the returning screen may have changed. resultCode is not
        // checked, so a cancelled return also refreshes.
        if (requestCode == 1025) {
            showAlarmStatus();
        } else if (requestCode == 1026) {
            showLockStatus();
        }
    }

    @Override
    public String[] getOptions() {
        // Only days 1 to 28 are offered, so the chosen day exists in every month, February
        // included.
        String[] options = new String[28];
        for (int i = 0; i < options.length; i++) {
            options[i] = String.valueOf(i + 1);
        }
        return options;
    }

    @Override
    public void setBillDay(int day) {
        // The view is updated and marked changed before the store is touched, so it shows the new
        // day even when no book matches.
        selectedDay = day;
        view.setStartDay(selectedDay);
        view.setChanged(true);

        // 保存到数据库
        Realm realm = Realm.m();
        AccountBook accountBook = realm.a(AccountBook.class)
                .a("is_delete", false)
                .a("id", AccountBookSettings.getAccountBookId())
                .a("user_id", SPApplication.getUserId())
                .f();

        if (accountBook != null) {
            realm.b();
            accountBook.setStartDay(day);
            accountBook.setUpdateTime(System.currentTimeMillis() / 1000);
            accountBook.setDirty(true);
            realm.c();
        }
        realm.close();

        // 通知报表刷新
        Intent intent = new Intent("refresh_reports");
        android.support.v4.content.LocalBroadcastManager.getInstance(SPApplication.getInstance()).a(intent);

        // 上传同步
        SyncManager.syncUp(8, null);

        // 更新账期提示
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Calendar calendarFrom = Calendar.getInstance();
        // The period runs from the chosen day of the current month at 00:00 to the same day of
        // next month at 00:00. Day 5 gives the 5th of this month to the 5th of next.
        calendarFrom.set(Calendar.DAY_OF_MONTH, day);
        CalendarUtils.clearTimeOfDay(calendarFrom);
        CalendarUtils.clearMilliseconds(calendarFrom);
        Calendar calendarTo = Calendar.getInstance();
        calendarTo.set(Calendar.DAY_OF_MONTH, day);
        // Because day is at most 28, adding a month never shifts the day.
        calendarTo.add(Calendar.MONTH, 1);
        CalendarUtils.clearTimeOfDay(calendarTo);
        CalendarUtils.clearMilliseconds(calendarTo);

        String from = formatter.format(calendarFrom.getTime());
        String to = formatter.format(calendarTo.getTime());
        view.showBillPeriod(String.valueOf(day), from, to);
    }

    @Override
    public int getSelected() {
        return selectedDay;
    }
}
