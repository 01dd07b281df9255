/*
 * Computes the current account book's balances from Realm, shows them on a FormView, and stores a
 * new initial balance typed on the keyboard. Every query keeps only undeleted rows whose book id
 * and user id match AccountBookSettings and SPApplication. Each method opens its own default Realm
 * and closes it before returning. loadBalances shows the month balance, the total, the refreshed
 * list and the initial balance in that order. saveInitialBalance writes the book, then recomputes
 * the total through the static computeTotalBalance.
 */
package com.dranevex.savingplus.presenter2;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.presenter.InputCallback;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.CalendarUtils;
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.view.FormView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;

public class BalancePresenter implements InputCallback {
    private FormView view;

    public BalancePresenter(FormView view) {
        this.view = view;
    }

    @Override
    public void setupViews() {
        view.setupList();
        view.setupKeyboard();
    }

    @Override
    public void loadBalances() {
        // Each compute call runs its own query, so the month and total figures come from separate
        // reads of the store.
        String monthly = MoneyUtils.formatYuan(computeMonthBalance());
        view.setMonthBalance(monthly);
        String global = MoneyUtils.formatYuan(computeTotalBalance());
        view.setTotalBalance(global);
        view.reloadList();

        // The value from getInitialBalance is handled as cents and formatted like the budget fields:
        // 2000 is trimmed and 2050 goes through formatYuan.
        long cents = AccountBookSettings.getInitialBalance();
        if (cents % 100 != 0) {
            view.setInitialBalance(MoneyUtils.formatYuan(cents));
        } else {
            view.setInitialBalance(MoneyUtils.formatAmountTrimmed(cents));
        }
    }

    @Override
    public void saveInitialBalance(String result) {
        // The view gets result exactly as typed, while the store gets the parsed cents. The label
        // is therefore not reformatted the way loadBalances formats it.
        long money = MoneyUtils.parseToCents(result);

        // 先更新 UI
        view.setInitialBalance(result);

        // 再更新数据库
        Realm realm = Realm.getDefaultInstance();
        AccountBook accountBook = realm.where(AccountBook.class)
                .equalTo("is_delete", false)
                .equalTo("id", AccountBookSettings.getAccountBookId())
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .findFirst();

        // When no matching book exists, nothing is written, yet the total is still recomputed and
        // shown.
        if (accountBook != null) {
            realm.beginTransaction();
            accountBook.setInitialBalance(money);
            // The update time is stored in whole seconds, and the dirty flag is set in the same
            // transaction.
            accountBook.setUpdateTime(System.currentTimeMillis() / 1000);
            accountBook.setDirty(true);
            realm.copyToRealmOrUpdate(accountBook);
            realm.commitTransaction();
        }
        realm.close();
        // The total comes from stored values, so it is read after the new amount is stored.
        String global = MoneyUtils.formatYuan(computeTotalBalance());
        view.setTotalBalance(global);
    }

    /**
     * Sums all undeleted records of the current book and user, then adds the value from
     * getInitialBalance. Income 5000, outlay 1200 and 300 give 4100. With no records the result is
     * just that value.
     */
    public static long computeTotalBalance() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<BookItemRecord> items = realm.where(BookItemRecord.class)
                .equalTo("is_delete", false)
                .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .findAll();

        long income = 0;
        long outlay = 0;
        if (items != null) {
            for (BookItemRecord item : items) {
                // A record with no category, or whose type is neither income nor outlay, counts
                // toward neither sum.
                if (item != null && item.getCategory() != null) {
                    if ("income".equals(item.getCategory().getType())) {
                        income += item.getAmount();
                    } else if ("outlay".equals(item.getCategory().getType())) {
                        outlay += item.getAmount();
                    }
                }
            }
        }
        realm.close();
        return (income - outlay) + AccountBookSettings.getInitialBalance();
    }

    /**
     * The month balance leaves out the initial balance. Income 3000 and outlay 500 dated this
     * month, plus an outlay of 800 dated last month, give 2500.
     */
    private long computeMonthBalance() {
        // The range starts on the first of this month at 00:00 and ends on the first of next month
        // at 00:00.
        Calendar startCalendar = Calendar.getInstance();
        CalendarUtils.toStartOfDay(startCalendar);
        CalendarUtils.setFirstDayOfMonth(startCalendar);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.DAY_OF_MONTH, 1);
        endCalendar.add(Calendar.MONTH, 1);
        CalendarUtils.toStartOfDay(endCalendar);
        CalendarUtils.toStartOfDay(endCalendar);

        Realm realm = Realm.getDefaultInstance();
        RealmResults<BookItemRecord> items = realm.where(BookItemRecord.class)
                .equalTo("is_delete", false)
                .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .greaterThanOrEqualTo("date", startCalendar.getTime())
                .lessThan("date", endCalendar.getTime())
                .findAll();

        long income = 0;
        long outlay = 0;
        if (items != null) {
            for (BookItemRecord item : items) {
                if (item != null && item.getCategory() != null) {
                    if ("income".equals(item.getCategory().getType())) {
                        income += item.getAmount();
                    } else if ("outlay".equals(item.getCategory().getType())) {
                        outlay += item.getAmount();
                    }
                }
            }
        }
        realm.close();
        return income - outlay;
    }
}
