package com.dranevex.savingplus.contract;

import android.content.Intent;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.bean.ActivityInfoEntryBean;
import com.dranevex.savingplus.bean.CouponInfoBean;
import com.dranevex.savingplus.bean.SmartAccountingEntryBean;
import com.dranevex.savingplus.model.BookItemRecord;

import java.util.List;

/**
 * Home screen view and presenter. The view has separate states for loading, content, empty and
 * retry.
 */
public interface HomeContract {
    interface HomeView {
        void showLoading();

        void hideLoading();

        void showContent();

        void setNoticeText(String s);

        void setTotal(int year);

        void showSmartEntry(SmartAccountingEntryBean b);

        void showCouponEntry(CouponInfoBean i);

        void showActivityEntry(ActivityInfoEntryBean e);

        void showToast(String s);

        void setUnreadCount(int i);

        void setRedDotVisible(boolean b);

        void showEmpty();

        void showRetry();

        void hideRetry();

        void showAlert(String msg);
    }

    interface HomePresenter extends Listener {
        /**
         * Entries come back as a List of BookItemRecord.
         */
        List<BookItemRecord> getEntries();

        void loadData();

        /**
         * Dates and amounts arrive as long values, and the presenter turns them into display
         * strings.
         */
        String formatDate(long date);

        void onItemClicked(String action);

        /**
         * Mirrors the parameters of Activity.onActivityResult.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void setSelectedDate(long date);

        String formatAmount(long amount);

        void reloadAll();
    }
}
