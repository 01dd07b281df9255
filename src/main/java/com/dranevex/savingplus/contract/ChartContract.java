package com.dranevex.savingplus.contract;

import android.content.Intent;

import com.dranevex.savingplus.Listener;

/**
 * Chart view and presenter.
 */
public interface ChartContract {
    interface ChartView {

        void setChartTitle(String title);

        void setUnit(String unit);

        /**
         * Shows a long amount at an int index. The interface does not check the index range.
         */
        void showAmountAt(long bills, int index);

        void setColor(int color);

        void setLabel(String label);

        void setSelectedTab(int index);

        void clearChart();

        /**
         * Takes an int count as the maximum.
         */
        void setMaxValue(int count);
    }

    interface ChartPresenter extends Listener {

        void onReload();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
