/*
 * Shows the current account book's non-deleted records for the current user within a chosen time
 * span, newest first, with income and outlay totals. onCancel opens a Realm kept until onFinish,
 * takes the span from the view and runs the query; the result set is kept in a field so
 * refreshSummary can recompute totals and items without a new query. onActivityResult reruns the
 * query when request 1005 returns a new span, and only refreshes the summary when request 1003
 * returns RESULT_OK.
 */
package com.dranevex.savingplus.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.TimeRangeContract.TimeRangePresenter;
import com.dranevex.savingplus.contract.TimeRangeContract.TimeRangeView;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.DateUtils2;
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.util.ResourceUtils;

import java.util.Date;

import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;

/**
 * 账单列表记录 Presenter
 *
 */
public class TransactionListPresenter implements TimeRangePresenter {
    private TimeRangeView view;
    private io.realm.Realm realm;
    private long startTime;
    private long endTime;
    /**
     * Live query results owned by the realm field; they are usable only until onFinish closes it.
     */
    private RealmResults<BookItemRecord> transactions;

    public TransactionListPresenter(TimeRangeView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCancel() {
        realm = Realm.getDefaultInstance();
        startTime = view.getStartTime();
        endTime = view.getEndTime();
        loadTransactions();
    }

    @Override
    public void onFinish() {
        realm.close();
    }

    @Override
    public void onAction() {
    }

    @Override
    public long getSelectedEnd() {
        return endTime;
    }

    @Override
    public long getSelectedStart() {
        return startTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1005) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing extras fall back to the current values, so a result without them reruns
                // the same span.
                startTime = data.getLongExtra("start_time", startTime);
                endTime = data.getLongExtra("end_time", endTime);
                loadTransactions();
            }
        } else if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                // reload summary only
                refreshSummary();
            }
        }
    }

    private void loadTransactions() {
        // The span is half-open: records dated exactly startTime are included, records dated
        // exactly endTime are not.
        Date d1 = new Date(startTime), d2 = new Date(endTime);
        view.showDuration(DateUtils2.formatChineseDate(d1) + '-' + DateUtils2.formatChineseDate(d2));
        transactions = realm.where(BookItemRecord.class)
                .equalTo("is_delete", false)
                .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .greaterThanOrEqualTo("date", d1)
                .lessThan("date", d2)
                .findAllSorted("date", Sort.DESCENDING);
        refreshSummary();
    }

    private void refreshSummary() {
        // Both sums run on the held results, so they share its user, book, deletion and date
        // filters; category.type splits income from outlay.
        final long income = transactions.where().equalTo("category.type", "income").sum("book_amount").longValue(),
                spent = transactions.where().equalTo("category.type", "outlay").sum("book_amount").longValue();
        view.setIncomeText(ResourceUtils.getFormattedString(R.string.total_income_in_balance,
                MoneyUtils.formatYuan(income)));
        view.setPayoutText(ResourceUtils.getFormattedString(R.string.total_pay_out_in_balance,
                MoneyUtils.formatYuan(spent)));
        // An empty span clears the list, while the totals above still show as zero sums.
        if (transactions.size() <= 0) {
            view.clearList();
        } else {
            // Detached copies are passed so the view holds no live objects tied to this Realm.
            view.showItems(realm.copyFromRealm(transactions));
        }
    }

}
