package com.dranevex.savingplus.contract;

import android.content.Intent;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.model.BookItemRecord;

import java.util.List;

/**
 * Transaction list view and presenter. Income and expense totals arrive as ready-made strings.
 */
public interface TransactionListContract {
    interface TransactionListView {
        void setTotalCount(int count);

        void setIncomeText(String s);

        void setExpenseText(String s);

        void showTransactions(List<BookItemRecord> list);

        void showTitle(String title);
    }

    interface TransactionListPresenter extends Listener {
        /**
         * Takes a string, two long times and a title. Their order is not checked here.
         */
        void queryTransactions(String c, long date, long date2, String title);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        String getSelectedMonth();

        void onFilterSelected(String key);
    }
}
