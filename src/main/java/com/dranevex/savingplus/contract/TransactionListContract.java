package com.dranevex.savingplus.contract;

import android.content.Intent;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.model.BookItemRecord;

import java.util.List;

/**
 * Transaction list view and presenter. The type label and the total arrive as ready-made strings.
 */
public interface TransactionListContract {
    interface TransactionListView {
        void setHeaderColor(int color);

        void setTypeText(String s);

        void setTotalText(String s);

        void showTransactions(List<BookItemRecord> list);

        void showTitle(String title);
    }

    interface TransactionListPresenter extends Listener {
        /**
         * Takes a category id, the start and end times and a book type. Their order is not checked.
         */
        void queryTransactions(String categoryId, long startTime, long endTime, String bookType);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        String getCategoryName();

        void deleteRecord(String id);
    }
}
