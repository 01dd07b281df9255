/*
 * Bill list view and presenter. The presenter exposes a from and to time pair and methods that
 * load bills and move to the next, previous or current period. The view receives either a no-data
 * state or category stats, ring chart entries and total, duration and title text.
 */
package com.dranevex.savingplus.contract;

import android.content.Intent;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.model.CategoryStat;
import com.dranevex.savingplus.model.ChartEntry;

import java.util.List;

public interface BillListContract {
    interface BillListView {
        void showNoData();

        void showCategoryStats(List<CategoryStat> s);

        void showData();

        void setTotalText(String s);

        void setDurationText(String s);

        void showRing(List<ChartEntry> s);

        void setTitleText(String title);
    }

    interface BillListPresenter extends Listener {
        void loadBills();

        String getBookType();

        void loadNext();

        long getFromTime();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        long getToTime();

        void loadPrevious();

        void resetToCurrentPeriod();
    }
}
