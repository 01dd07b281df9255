/*
 * Filter screen contract: the view shows Wish items as filters, resets them and toggles filtering,
 * while the presenter maps a code to a label and applies the filter.
 */
package com.dranevex.savingplus.contract;

import android.content.Intent;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.model.Wish;

import java.util.List;

public interface MessageFilterContract {
    interface MessageFilterView {
        void resetFilter();

        void showFilters(List<Wish> list);

        void setFilterEnabled(boolean s);
    }

    interface MessageFilterPresenter extends Listener {

        void onActivityResult(int requestCode, int resultCode, Intent data);

        String getFilterLabel(String code);

        void applyFilter();
    }
}
