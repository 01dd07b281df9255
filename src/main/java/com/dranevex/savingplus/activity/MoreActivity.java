/*
 * Hosts the "more" screen. It shows a toolbar with an up button, places a MoreFragment in the
 * container and sets up an UpdateChecker whose dialogs and messages this activity displays. The
 * fragment and the activity share the singleton EventBus, and a "check_upgrade" string posted on
 * that bus starts an update check on the main thread. The bus subscription is created in onCreate
 * and released in onDestroy, so events stop reaching the activity once it is destroyed.
 */
package com.dranevex.savingplus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.fragment.MoreFragment;
import com.dranevex.savingplus.util.ChannelUtils;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.update.UpdateChecker;
import com.dranevex.update.UpdateListener;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MoreActivity extends BaseActivity {

    /**
     * Singleton bus shared with the fragment; it is fetched before the fragment branch so that a
     * newly created fragment can be given it.
     */
    private EventBus eventBus = null;
    /**
     * Held so onDestroy can unsubscribe; it stays null until onCreate reaches the subscribe call.
     */
    private Subscription subscription = null;

    private UpdateChecker updateManager;

    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_toolbar);
        // Must follow setContentView so the toolbar view exists to bind; a layout without it makes
        // the bind throw.
        ButterKnife.bind(this);

        setSupportActionBar(toolbarCommon);

        //添加“返回”的快捷方式
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        eventBus = EventBus.getInstance();
        //添加fragment
        MoreFragment moreFragment = (MoreFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // After recreation the fragment manager already holds the fragment in fl_container, so no
        // second copy is added; only a freshly created fragment receives onEvent(eventBus) here.
        if (moreFragment == null) {
            moreFragment = MoreFragment.newInstance();
            moreFragment.onEvent(eventBus);
            NavigationHelper.addFragment(getSupportFragmentManager(), moreFragment, R.id.fl_container);
        }

        // The checker's dialogs need an Activity context, and the listener set below decides how
        // they appear.
        updateManager = new UpdateChecker(this, "savingplus", "2.9.0", 60L);
        String channelName = ChannelUtils.getChannelName(MoreActivity.this, "dranevex");
        updateManager.setChannel(channelName);
        // Each callback turns checker output into UI on this activity; the title arguments are
        // never displayed.
        updateManager.setUpdateListener(new UpdateListener() {
            @Override
            public void showUpdateDialog(String title, final String message, final DialogInterface.OnClickListener positiveClickListener, final DialogInterface.OnClickListener negativeClickListener) {
                new AlertDialog.Builder(MoreActivity.this).setMessage(message).setPositiveButton(R.string.start_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons share the same switch on which, so a click reaches
                        // whichever supplied listener matches the button pressed; Cancel, for
                        // example, gives BUTTON_NEGATIVE and calls negativeClickListener.
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                negativeClickListener.onClick(dialog, which);
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                positiveClickListener.onClick(dialog, which);
                                break;
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                negativeClickListener.onClick(dialog, which);
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                positiveClickListener.onClick(dialog, which);
                                break;
                        }
                    }
                }).create().show();
            }

            @Override
            public void showForceUpdateDialog(String title, String message, DialogInterface.OnClickListener clickListener) {
                // Not cancelable and with only a download button, so back presses and outside taps
                // cannot dismiss it, and the checker's listener handles the one click.
                new AlertDialog.Builder(MoreActivity.this).setMessage(message).setPositiveButton(R.string.start_download, clickListener).setCancelable(false).create().show();
            }

            @Override
            public void onMessage(String message) {
                showText(message);
            }

            @Override
            public void onCheckFinished(String message, boolean finished) {
                // The message appears only when the check reports finished; other calls are
                // silent.
                if (finished) {
                    showText(message);
                }
            }

            @Override
            public void onDownloadFinished(String message, boolean success) {
                // A failed download shows nothing here.
                if (success) {
                    showText(message);
                }
            }
        });


        // observeOn moves delivery to the main thread because checkUpdate can lead to dialogs; any
        // event other than "check_upgrade" is ignored.
        subscription = eventBus.toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o.equals("check_upgrade")) {
                    updateManager.checkUpdate();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard covers an activity torn down before subscribe ran or after the stream already
        // ended.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
