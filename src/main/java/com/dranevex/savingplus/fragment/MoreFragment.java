/*
 * Builds the "more" screen from four row containers (share, FAQ/about, data reset, upgrade),
 * giving each an icon, a title and a click handler that also logs an analytics click for the
 * "more" page. The reset row is visible only while no user is logged in. Confirming its dialog
 * clears shared preferences, deletes the current user's records, wishes, categories, account books
 * and periodic entries from Realm in one transaction, and restarts the main activity. The upgrade
 * row posts "check_upgrade" on the EventBus that onEvent stored earlier; until one arrives, a tap
 * only logs. The share dialog is created on first use and reused after that.
 */
package com.dranevex.savingplus.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.activity.WebViewActivity;
import com.dranevex.savingplus.dialog.ShareDialog;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.model.PeriodicAccounting;
import com.dranevex.savingplus.model.Wish;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.util.ThemeUtils;

import io.realm.Realm;

public class MoreFragment extends BaseFragment{

    /**
     * Set only in onEvent and null until then, so the upgrade click has to check it before
     * posting.
     */
    private EventBus presenter;

    private ViewGroup shareContainer;
    private ViewGroup qaContainer;
    private ViewGroup initContainer;
    private ViewGroup upgradeContainer;

    /**
     * Built lazily by showShareDialog and kept, so its full-screen window size is applied only
     * once.
     */
    private ShareDialog shareDialog;

    private TextView versionText;

    public static MoreFragment newInstance(){
        return new MoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareContainer = (ViewGroup) view.findViewById(R.id.vg_share);
        qaContainer = (ViewGroup) view.findViewById(R.id.vg_QA_about);
        initContainer = (ViewGroup) view.findViewById(R.id.vg_init);
        upgradeContainer = (ViewGroup) view.findViewById(R.id.vg_upgrade);

        // The reset row shows only for a signed-out user; GONE also removes the row's space from
        // the layout.
        boolean loggedIn = SPApplication.isLoggedIn();
        if (loggedIn) {
            initContainer.setVisibility(View.GONE);
        }else{
            initContainer.setVisibility(View.VISIBLE);
        }

        ((ImageView) shareContainer.findViewById(R.id.iv_icon)).setImageDrawable(ThemeUtils.getCategoryDrawableDefault("fenxiang"));
        ((TextView) shareContainer.findViewById(R.id.tv_title)).setText(R.string.share_app);
        shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.share_app, R.string.more);
            }
        });

        ((ImageView) qaContainer.findViewById(R.id.ic_top)).setImageDrawable(ThemeUtils.getCategoryDrawableDefault("wenti"));
        ((TextView) qaContainer.findViewById(R.id.tv_top)).setText(R.string.QA);
        qaContainer.findViewById(R.id.ll_container_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),WebViewActivity.class);
                // The FAQ URL comes from a format string with the version text "2.9.0" as its
                // argument, and the same literal also feeds the version label further down.
                intent.putExtra("web_view_url",getString(R.string.app_faq_url, "2.9.0"));
                startActivity(intent);
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.QA, R.string.more);
            }
        });

        ((ImageView) qaContainer.findViewById(R.id.ic_bottom)).setImageDrawable(ThemeUtils.getCategoryDrawableDefault("guanyu"));
        ((TextView) qaContainer.findViewById(R.id.tv_bottom)).setText(R.string.about_us);
        qaContainer.findViewById(R.id.ll_container_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),WebViewActivity.class);
                intent.putExtra("web_view_url",getString(R.string.app_about_url));
                startActivity(intent);
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.about_us, R.string.more);
            }
        });

        // The version text sits in the bottom row's description view, which starts hidden and is
        // made visible here.
        versionText = (TextView) qaContainer.findViewById(R.id.tv_description_bottom);
        versionText.setVisibility(View.VISIBLE);
        versionText.setText(getString(R.string.about_version,"2.9.0"));

        ((ImageView) initContainer.findViewById(R.id.iv_icon)).setImageDrawable(ThemeUtils.getCategoryDrawableDefault("chushihua"));
        ((TextView) initContainer.findViewById(R.id.tv_title)).setText(R.string.init_app_data);
        initContainer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A single listener serves both dialog buttons and tells them apart by `which`;
                // any other button value falls through the switch and does nothing.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface bindWeChatDialog, int which) {
                        switch(which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // clear current data
                                SharedPrefs.clearAll(false);
                                // All five deletes run inside one Realm transaction, so they
                                // commit together. Each one filters on the current user id, so
                                // rows owned by other user ids stay.
                                Realm realm = Realm.getDefaultInstance();
                                realm.beginTransaction();
                                realm.where(BookItemRecord.class).equalTo("user_id",SPApplication.getCurrentUserId()).findAll().deleteAllFromRealm();
                                realm.where(Wish.class).equalTo("user_id",SPApplication.getCurrentUserId()).findAll().deleteAllFromRealm();
                                realm.where(BookCategory.class).equalTo("user_id",SPApplication.getCurrentUserId()).findAll().deleteAllFromRealm();
                                realm.where(AccountBook.class).equalTo("user_id",SPApplication.getCurrentUserId()).findAll().deleteAllFromRealm();
                                realm.where(PeriodicAccounting.class).equalTo("user_id",SPApplication.getCurrentUserId()).findAll().deleteAllFromRealm();
                                realm.commitTransaction();
                                realm.close();
                                // The main activity is restarted only after the transaction
                                // commits and the Realm is closed, so it reads the emptied data.
                                NavigationHelper.startMainActivity(getContext());
                                bindWeChatDialog.dismiss();
                                AnalyticsUtils.trackEventWithPage(getContext(), "click", getString(R.string.init_app_data) + "-确定", getString(R.string.more));
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                bindWeChatDialog.dismiss();
                                AnalyticsUtils.trackEventWithPage(getContext(), "click", getString(R.string.init_app_data) + "-取消", getString(R.string.more));
                                break;
                        }
                    }
                };
                // A new confirm dialog is built on every tap. Only confirm or cancel reach the
                // listener above.
                AlertDialog confirmDialog = new AlertDialog.Builder(getContext()).setTitle(R.string.attention)
                        .setMessage(R.string.init_attention_tip)
                        .setPositiveButton(R.string.confirm, listener)
                        .setNegativeButton(R.string.cancel, listener)
                        .create();
                confirmDialog.show();
                // This logs the tap that opens the dialog; the confirm and cancel choices are
                // logged separately, with "-确定" and "-取消" suffixes.
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.init_app_data, R.string.more);

            }
        });

        ((ImageView) upgradeContainer.findViewById(R.id.iv_icon)).setImageDrawable(ThemeUtils.getCategoryDrawableDefault("upgrade"));
        ((TextView) upgradeContainer.findViewById(R.id.tv_title)).setText(R.string.upgrade);
        upgradeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no bus received yet, the upgrade check is silently skipped, but the click
                // is still tracked.
                if (presenter != null) {
                    presenter.post("check_upgrade");
                }
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.upgrade, R.string.more);
            }
        });
    }

    /**
     * Hands no Listener to the base class.
     */
    @Override
    Listener getPresenter() {
        return null;
    }

    @Override
    public void onEvent(EventBus event) {
        super.onEvent(event);
        presenter = event;
    }

    /**
     * copyFrom keeps the dialog window's existing attributes and changes only width and height to
     * MATCH_PARENT. Because this runs only when the dialog is first created, later calls just show
     * it again.
     */
    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getActivity());
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(shareDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            shareDialog.getWindow().setAttributes(params);
        }
        shareDialog.show();
    }

}
