/*
 * Home screen contract. The view receives sync and reload commands, the account book name and
 * list, and month income and payout text, plus smart, coupon and activity entries built from the
 * bean classes. The presenter supplies the records and handles pull-to-sync, record deletion, date
 * selection and activity results.
 */
package com.dranevex.savingplus.contract;

import android.content.Intent;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.bean.ActivityInfoEntryBean;
import com.dranevex.savingplus.bean.CouponInfoBean;
import com.dranevex.savingplus.bean.SmartAccountingEntryBean;
import com.dranevex.savingplus.model.BookItemRecord;

import java.util.List;

/**
 * Home screen view and presenter.
 */
public interface HomeContract {
    interface HomeView {
        void showLoginToSyncPrompt();

        void syncAll();

        void reloadAccountBooks();

        void setAccountBookName(String s);

        void setPayoutMonth(int month);

        void showSmartEntry(SmartAccountingEntryBean b);

        void showCouponEntry(CouponInfoBean i);

        void showActivityEntry(ActivityInfoEntryBean e);

        void setMonthPayout(String s);

        void setIncomeMonth(int month);

        void setAccountBookListVisible(boolean b);

        void showBudgetOrBalance();

        void reloadRecords();

        void setupAccountBookList();

        void setMonthIncome(String s);
    }

    interface HomePresenter extends Listener {
        List<BookItemRecord> getRecords();

        void onPullToSync();

        /**
         * Both format methods take a date as a long and return display text, so the presenter, not
         * the view, builds the budget-left and month-balance strings.
         */
        String formatBudgetLeft(long date);

        void deleteRecord(String id);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void setSelectedDate(long date);

        String formatMonthBalance(long date);

        void refreshAccountBookName();
    }
}
