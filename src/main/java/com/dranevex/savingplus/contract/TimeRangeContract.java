/*
 * Time-range contract. The view and the presenter each expose their own start and end pair of
 * longs. The view also shows a duration, income and payout text and a list of BookItemRecord
 * entries, and it can clear that list.
 */
package com.dranevex.savingplus.contract;

import android.content.Intent;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.model.BookItemRecord;

import java.util.List;

public interface TimeRangeContract {
    interface TimeRangeView {

        void showDuration(String duration);

        void setIncomeText(String income);

        void setPayoutText(String payout);

        void showItems(List<BookItemRecord> list);

        void clearList();

        long getStartTime();

        long getEndTime();
    }

    interface TimeRangePresenter extends Listener {

        long getSelectedStart();

        long getSelectedEnd();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
