/*
 * Runs the app's main screen: a four-page pager kept in step with a bottom tab bar, plus the
 * background work started at launch. onCreate builds the pages, links tab clicks to pager pages,
 * starts an update check, registers one receiver for both local and system broadcasts, subscribes
 * to the app event bus, and sends network requests for a finance popup and splash data. A camera
 * capture or gallery pick returns through request codes 1002 and 1007 and then opens BookActivity
 * with request 1001. That request's result selects the first tab and may show a large-amount tip.
 * The tab listener, the receiver and the login result all share the popup dialog, its close time
 * and the fetched finance info held in fields.
 */
package com.dranevex.savingplus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dranevex.update.UpdateChecker;
import com.dranevex.update.UpdateListener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.bean.FinanceInfoBean;
import com.dranevex.savingplus.bean.SplashBean;
import com.dranevex.savingplus.dialog.CenterAlertDialog;
import com.dranevex.savingplus.dialog.DarkTransparentDialog;
import com.dranevex.savingplus.fragment.BaseFragment;
import com.dranevex.savingplus.fragment.BookListFragment;
import com.dranevex.savingplus.fragment.MineFragment;
import com.dranevex.savingplus.fragment.ReportFragment;
import com.dranevex.savingplus.fragment.WishFragment;
import com.dranevex.savingplus.event.CountValue;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.event.NumberHolder;
import com.dranevex.savingplus.event.StringHolder;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.retrofit.CommonResultCallback;
import com.dranevex.savingplus.retrofit.InfoApi;
import com.dranevex.savingplus.retrofit.SplashApi;
import com.dranevex.savingplus.service.ExecuteAccountingService;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.BitmapUtils;
import com.dranevex.savingplus.util.ChannelUtils;
import com.dranevex.savingplus.util.GsonUtils;
import com.dranevex.savingplus.util.ImageFileHelper;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.widget.ExtViewPager;
import com.dranevex.savingplus.widget.bottomtab.BottomTabLayout;
import com.dranevex.savingplus.widget.bottomtab.BottomTabPopulator;
import com.dranevex.savingplus.widget.bottomtab.TabItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dranevex.savingplus.loader.listener.LoadingListener;

import rx.Subscription;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    BottomTabLayout tabLayout;
    @BindView(R.id.vp_container)
    ExtViewPager vpContainer;

    /**
     * Bottom-sheet chooser for taking or picking a photo; it is built on the first "book" event
     * and reused after that.
     */
    private Dialog picDialog;
    /**
     * Target file for the camera capture. It is saved under "pic_path" in onSaveInstanceState, so
     * a recreated activity can still find the photo when result 1002 arrives.
     */
    private Uri picUri;
    /**
     * Pager pages by tab index 0 to 3. The adapter overwrites each slot with the fragment the
     * manager actually attaches, so after a restore the array points at the restored instances and
     * not at the new ones from onCreate.
     */
    private BaseFragment[] fragments;
    private Subscription eventSubscription;
    private UpdateChecker updateChecker;
    private BroadcastReceiver messageReceiver;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starts at 0.
     */
    private long lastBackPressTime;
    /**
     * Tab to show, read from the "main_tab_index" extra with 0 as the default.
     */
    private int tabIndex = 0;
    /**
     * Set only when the finance info request succeeds; its finance_popup_timeout, in seconds,
     * limits how often the popup comes back on tab 0.
     */
    private FinanceInfoBean financeInfo;
    /**
     * Built only after the popup image loads, so it stays null if the request or the image load
     * fails; every use checks it for null first.
     */
    private DarkTransparentDialog popupDialog;
    /**
     * When the user last closed the popup, in milliseconds. It is 0 until then, so the first
     * timeout check on tab 0 passes at once.
     */
    private long popupDismissTime;

    /**
     * Message 1 sends "login_successfully" as a local broadcast, which the receiver below uses to
     * show or hide the finance popup based on login state; any message returns true as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                LocalBroadcastManager.getInstance(SPApplication.getInstance()).sendBroadcast(new Intent("login_successfully"));
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        loadFinanceInfo();

        // The same extra is read again in onNewIntent when the activity is reused.
        tabIndex = getIntent().getIntExtra("main_tab_index", 0);

        // New instances; on restore, the adapter's instantiateItem replaces them with the
        // fragments the manager restored.
        fragments = new BaseFragment[4];
        fragments[0] = BookListFragment.newInstance();
        fragments[1] = WishFragment.newInstance();
        fragments[2] = ReportFragment.newInstance();
        fragments[3] = MineFragment.newInstance();

        // With four pages, a limit of 3 keeps every page alive, so fragments[0] stays attached
        // while other tabs are shown.
        vpContainer.setOffscreenPageLimit(3);
        vpContainer.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super returns the fragment the manager already holds for this position if there
                // is one, so storing the result keeps the array matching what is on screen.
                fragments[position] = (BaseFragment) super.instantiateItem(container, position);
                return fragments[position];
            }
        });

        // Set without animation before the tab bar is populated; setSelectedIndex below moves the
        // tab highlight to match.
        vpContainer.setCurrentItem(tabIndex, false);

        tabLayout.setOnTabSelectedListener(new BottomTabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(TabItem tab) {
                // Shows the finance popup again on tab 0 only when the user is logged out, the
                // popup exists and is hidden, and at least finance_popup_timeout seconds have
                // passed since it was closed. For example, a timeout of 600 needs 600000 ms since
                // popupDismissTime.
                if (!SPApplication.isLoggedIn() && tab.getIndex() == 0 && popupDialog != null &&
                        !popupDialog.isShowing() && financeInfo != null &&
                        (System.currentTimeMillis() - popupDismissTime >= financeInfo.finance_popup_timeout * 1000)) {
                    popupDialog.show();
                    AnalyticsUtils.trackEventWithPage(MainActivity.this, "click", getString(R.string.display),
                            getString(R.string.tracking_app_dialog_native));
                }
                vpContainer.setCurrentItem(tab.getIndex(), false);
                AnalyticsUtils.trackEventWithPage(MainActivity.this, "click", tab.getTitle(), "\u4e3b\u9875");
            }

            @Override
            public void onTabUnselected(TabItem tab) {
            }

            @Override
            public void onTabReselected(TabItem tab) {
                // Reselecting the first tab while it is on screen resets the book list's selected
                // date; isAdded skips the cast call if the fragment is not attached.
                if (vpContainer.getCurrentItem() == 0 && tab.getIndex() == 0 && fragments[0].isAdded()) {
                    ((BookListFragment) fragments[0]).resetSelectedDate();
                }
                AnalyticsUtils.trackEventWithPage(MainActivity.this, "click", tab.getTitle(), "\u4e3b\u9875");
            }

            @Override
            public void onAddClicked() {
                // Request 1001 returns the new record's id, which onActivityResult handles.
                startActivityForResult(new Intent(MainActivity.this, BookActivity.class), 1001);
                AnalyticsUtils.trackEventWithPage(MainActivity.this, "click", "\u6dfb\u52a0", "\u4e3b\u9875");
            }
        });

        // Tabs must exist before setSelectedIndex can highlight the starting one.
        BottomTabPopulator.populate(tabLayout);
        tabLayout.setSelectedIndex(tabIndex);

        // The checker gets a fixed app key, a version string and the numeric argument 60, then the
        // install channel read with a default name.
        updateChecker = new UpdateChecker(this, "savingplus", "2.9.0", 60L);
        updateChecker.setChannel(ChannelUtils.getChannelName(this, "dranevex"));
        updateChecker.setUpdateListener(new UpdateListener() {
            @Override
            public void onMessage(String message) {
                showText(message);
            }

            @Override
            public void onCheckFinished(String message, boolean showToast) {
                if (showToast) {
                    showText(message);
                }
            }

            @Override
            public void onDownloadFinished(String message, boolean showToast) {
                if (showToast) {
                    showText(message);
                }
            }

            @Override
            public void showUpdateDialog(String title, String message, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancleListener) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case AlertDialog.BUTTON_POSITIVE:
                                confirmListener.onClick(dialog, which);
                                break;
                            case AlertDialog.BUTTON_NEGATIVE:
                                cancleListener.onClick(dialog, which);
                                break;
                            default:
                                break;
                        }
                    }
                };
                AlertDialog dialog = builder
                        .setMessage(message)
                        .setPositiveButton(R.string.start_download, listener)
                        .setNegativeButton(R.string.cancel, listener)
                        .create();
                dialog.show();
            }

            @Override
            public void showForceUpdateDialog(String title, String message, DialogInterface.OnClickListener confirmListener) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                AlertDialog dialog = builder
                        .setMessage(message)
                        .setPositiveButton(R.string.start_download, confirmListener)
                        .setCancelable(false)
                        .create();
                dialog.show();
            }
        });
        // Restores the capture target saved in onSaveInstanceState, so result 1002 still has a URI
        // after recreation.
        if (savedInstanceState != null) {
            picUri = (Uri) savedInstanceState.get("pic_path");
        }

        // Handles Wi-Fi state (a system broadcast) and two local actions: login status and finished
        // accounting.
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // Only the CONNECTED state starts sync code 3; other states are ignored.
                    if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                        // Wi-Fi connected: start a sync.
                        SyncManager.syncUp(3, null);
                    }
                } else if ("login_successfully".equals(action)) {
                    // The handler also sends this action at start-up, so it works as a login-state
                    // check: logged out shows the popup if it is built and hidden; logged in hides
                    // it and posts "webview_reload" on the event bus.
                    if (!SPApplication.isLoggedIn()) {
                        if (popupDialog != null && !popupDialog.isShowing()) {
                            popupDialog.show();
                            AnalyticsUtils.trackEventWithPage(MainActivity.this, "click", getString(R.string.display),
                                    getString(R.string.tracking_app_dialog_native));
                        }
                    } else {
                        if (popupDialog != null && popupDialog.isShowing()) {
                            popupDialog.dismiss();
                        }
                        EventBus.getInstance().post("webview_reload");
                    }
                } else if ("accounting_finished".equals(action)) {
                    // Sends the finish on as "book_items_changed" to receivers of that local
                    // action.
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("book_items_changed"));
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("login_successfully");
        filter.addAction("accounting_finished");
        // Registered twice: locally for the app's own actions, and with the system for Wi-Fi
        // changes. onDestroy undoes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
        registerReceiver(messageReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        updateChecker.checkUpdate();

        // Events are delivered on the main thread because each branch touches views or shows
        // dialogs.
        eventSubscription = EventBus.getInstance().toObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object object) {
                // The string "book" opens the photo source chooser; the later branches look at the
                // event's type.
                if (object.equals("book")) {
                    if (picDialog != null) {
                        picDialog.show();
                    } else {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismissed first, so every button closes the sheet before it
                                // acts.
                                picDialog.dismiss();
                                switch (v.getId()) {
                                    case R.id.bt_take_pic:
                                        try {
                                            // If createImageFile throws IOException, the error is
                                            // printed and the capture is skipped; otherwise the
                                            // URI stays in picUri for result 1002.
                                            picUri = ImageFileHelper.getFileUri(MainActivity.this, ImageFileHelper.createImageFile());
                                            if (picUri != null) {
                                                Intent intent = NavigationHelper.createCaptureImageIntent(picUri);
                                                // The camera starts only if some app can handle the
                                                // capture intent.
                                                if (intent.resolveActivity(getPackageManager()) != null) {
                                                    startActivityForResult(intent, 1002);
                                                    AnalyticsUtils.trackPageEvent(MainActivity.this, "click", R.string.take_pic);
                                                }
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case R.id.bt_choose_pic:
                                        startActivityForResult(NavigationHelper.createPickImageIntent(), 1007);
                                        AnalyticsUtils.trackPageEvent(MainActivity.this, "click", R.string.pic_gallery);
                                        break;
                                    case R.id.bt_cancel:
                                        AnalyticsUtils.trackPageEvent(MainActivity.this, "cancel", R.string.cancel);
                                        break;
                                }
                            }
                        };
                        View view = getLayoutInflater().inflate(R.layout.dialog_get_pic, null);
                        view.findViewById(R.id.bt_take_pic).setOnClickListener(listener);
                        view.findViewById(R.id.bt_choose_pic).setOnClickListener(listener);
                        view.findViewById(R.id.bt_cancel).setOnClickListener(listener);
                        picDialog = new BottomSheetDialog(MainActivity.this);
                        picDialog.setContentView(view);
                        picDialog.show();
                    }
                } else if (object instanceof NumberHolder) {
                    int count = ((NumberHolder) object).getNumber();
                    tabLayout.setTabBadge(3, count);
                } else if (object instanceof CountValue) {
                    int count = ((CountValue) object).count;
                    tabLayout.setSelectedIndex(count);
                }
            }
        });

        // If the "delay_login_check" flag is set and the user is logged out, the flag is cleared
        // and the login-state broadcast is sent after 3000 ms; otherwise it is sent at once. The
        // receiver is already registered above, so the broadcast is not lost either way.
        if (SharedPrefs.getBoolean2("delay_login_check", false, false) &&
                !SPApplication.isLoggedIn()) {
            SharedPrefs.putBoolean2("delay_login_check", false, false);
            handler.sendEmptyMessageDelayed(1, 3000);
        } else {
            handler.sendEmptyMessage(1);
        }
        // The smart accounting prompt is offered only on devices NavigationHelper flags as special
        // manufacturers.
        if (NavigationHelper.isSpecialManufacturer()) {
            checkSmartAccounting();
        }
        isSessionExpired();
        SyncManager.pullAll(12, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, not only at creation, so the accounting
        // service start and sync code 12 repeat on every return.
        ExecuteAccountingService.start(this, true);
        SyncManager.syncUp(12, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the capture URI across recreation while the camera app is in front.
        outState.putParcelable("pic_path", picUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1001 is the bookkeeping screen, 1002 camera capture, 1007 gallery pick,
        // 1010 login from the finance popup.
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    String id = data.getStringExtra("id");
                    // A missing or empty id leaves the current tab unchanged.
                    if (!TextUtils.isEmpty(id)) {
                        // Switches to the book list, posts the id on the event bus, then checks
                        // the record for the large-amount tip.
                        tabLayout.setSelectedIndex(0);
                        EventBus.getInstance().post(new StringHolder(id));
                        showLargeRecordTip(id);
                    }
                }
                break;
            case 1002:
                // Stamped on return whether or not the capture succeeded.
                SPApplication.lastTime = System.currentTimeMillis();
                if (resultCode == Activity.RESULT_OK && picUri != null) {
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    // Compresses the photo to fit the screen, for example 1080 by 1920 pixels, and
                    // replaces picUri with the result; a null result means BookActivity is not
                    // started.
                    picUri = BitmapUtils.compressUriWithContext(this, picUri,
                            new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels});
                    if (picUri != null) {
                        Intent intent = new Intent(this, BookActivity.class);
                        intent.putExtra("pic_path", picUri);
                        startActivityForResult(intent, 1001);
                    }
                }
                break;
            case 1007:
                SPApplication.lastTime = System.currentTimeMillis();
                // Both the OK result and the picked URI must be present; BookActivity receives the
                // compressed copy, not the gallery URI.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    Uri uri = data.getData();
                    Uri compressedUri = BitmapUtils.compressUriToFile(uri,
                            new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels});
                    if (compressedUri != null) {
                        uri = compressedUri;
                        Intent intent = new Intent(this, BookActivity.class);
                        intent.putExtra("pic_path", uri);
                        startActivityForResult(intent, 1001);
                    }
                }
                break;
            case 1010:
                // A successful login started from the popup closes it, opens the financing page
                // and reloads web views.
                if (resultCode == Activity.RESULT_OK) {
                    if (popupDialog != null) {
                        popupDialog.dismiss();
                    }
                    NavigationHelper.openFinancingPage();
                    EventBus.getInstance().post("webview_reload");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Both receiver registrations are removed before super.onDestroy; the event subscription
        // is released after it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        unregisterReceiver(messageReceiver);
        super.onDestroy();
        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second back press within 2 seconds sends the app to the home screen.
            long currentBackPressTime = System.currentTimeMillis();
            // Presses more than 2000 ms apart only show the hint and reset the timer. For example,
            // presses at 10000 and 11500 ms go home, while presses at 10000 and 12500 ms show the
            // hint again. The activity is not finished, only moved behind the home screen.
            if (currentBackPressTime - lastBackPressTime > 2000) {
                showToast(R.string.exit_hint);
                lastBackPressTime = currentBackPressTime;
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity picks up the new tab index, falling back to tab 0 when the extra is
        // absent, and moves both the pager and the tab bar.
        tabIndex = intent.getIntExtra("main_tab_index", 0);
        vpContainer.setCurrentItem(tabIndex, false);
        tabLayout.setSelectedIndex(tabIndex);
    }

    /**
     * Looks up the current user's non-deleted record with this id and copies it out of Realm, so
     * its fields can still be read after the instance is closed.
     */
    private void showLargeRecordTip(String id) {
        Realm realm = Realm.getDefaultInstance();
        BookItemRecord record = realm.where(BookItemRecord.class)
                .equalTo("is_delete", false)
                .equalTo("id", id)
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .findFirst();
        if (record != null) {
            record = realm.copyFromRealm(record);
        }
        realm.close();
        if (record == null) {
            return;
        }
        // The tip appears for amounts of 20000 or more. Income records get the income title;
        // anything else, including a null category, gets the payout title.
        if (record.getAmount() >= 20000) {
            CenterAlertDialog dialog = new CenterAlertDialog(this);
            if (record.getCategory() != null && "income".equals(record.getCategory().getType())) {
                dialog.setTitleRes(R.string.book_record_income_instructor);
            } else {
                dialog.setTitleRes(R.string.book_record_payout_instructor);
            }
            dialog.setTopImageRes(R.drawable.ic_center_alert_bg_1);
            dialog.setButtonTextRes(R.string.have_a_look);
            dialog.setOnButtonClickListener(new CenterAlertDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(View view) {
                    NavigationHelper.openFinancingPage();
                }
            });
            dialog.show();
        }
    }

    // Fetches the splash screens and caches the one active right now, or clears the cache.
    private void isSessionExpired() {
        // The signed request map carries a single "size" parameter.
        RetrofitClient.getPlainRetrofit().create(SplashApi.class).getSplashScreens(
                new RetrofitClient.SignedRequestBuilder().put("size", "4.7").toSignedMap()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response == null || response.body() == null) {
                    return;
                }
                JsonObject data = response.body().getAsJsonObject("data");
                if (data == null) {
                    return;
                }
                JsonElement splashes = data.get("splashes");
                // A missing, null or non-array splashes field clears the cached splash.
                if (splashes == null || splashes.isJsonNull() || !splashes.isJsonArray()) {
                    SharedPrefs.putString2("splash", "", false);
                    return;
                }
                List<SplashBean> list = GsonUtils.fromJsonElementType(splashes, new com.google.gson.reflect.TypeToken<ArrayList<SplashBean>>() {
                }.getType());
                if (list == null) {
                    SharedPrefs.putString2("splash", "", false);
                    return;
                }
                // start_time and end_time are compared in seconds, and the first entry strictly
                // inside its window wins. With now at 1000, an entry from 900 to 1100 matches, but
                // one from 1000 to 1100 does not.
                long now = System.currentTimeMillis() / 1000;
                SplashBean splashBean = null;
                for (SplashBean e : list) {
                    if (now > e.start_time && now < e.end_time) {
                        splashBean = e;
                        break;
                    }
                }
                // An active entry without an image URL counts as no splash.
                if (splashBean == null || TextUtils.isEmpty(splashBean.img_url)) {
                    SharedPrefs.putString2("splash", "", false);
                    return;
                }
                // Stored as JSON under "splash"; every failure path, including onFailure, stores
                // an empty string instead.
                SharedPrefs.putString2("splash", GsonUtils.toJson(splashBean), false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                SharedPrefs.putString2("splash", "", false);
            }
        });
    }

    // Suggests smart accounting at most once a week while it is not switched on.
    private void checkSmartAccounting() {
        boolean opened = SharedPrefs.getBoolean2("smart_accounting_opened", false, true);
        if (!opened) {
            // The stored time defaults to 0, so the first check shows the dialog.
            long timestamp = SharedPrefs.getLongWithDefault("smart_accounting_check_time", 0L, false);
            long currentTime = System.currentTimeMillis();
            // 7 * 24 * 3600 * 1000 is 604800000 ms, which fits in an int. The time is saved before
            // the dialog is shown, so the next prompt waits a week whatever the user does.
            if (currentTime - timestamp >= 7 * 24 * 3600 * 1000) {
                SharedPrefs.putLong2("smart_accounting_check_time", currentTime, false);
                showSmartAccountDialog();
            }
        }
    }

    /**
     * Its button opens SmartAccountSettingActivity; closing it does nothing else.
     */
    private void showSmartAccountDialog() {
        new CenterAlertDialog(this)
                .setTopImageRes(R.drawable.bg_smart_account)
                .setTitleRes(R.string.dialog_smart_account_title)
                .setMessageRes(R.string.dialog_smart_account_message)
                .setButtonTextRes(R.string.have_a_look)
                .setOnButtonClickListener(new CenterAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                        startActivity(new Intent(MainActivity.this, SmartAccountSettingActivity.class));
                    }
                })
                .show();
    }

    /**
     * Errors and status errors are ignored, which leaves financeInfo and popupDialog null, so no
     * popup appears until the activity is created again.
     */
    private void loadFinanceInfo() {
        RetrofitClient.getPlainRetrofit().create(InfoApi.class)
                .getFinanceInfo(new RetrofitClient.SignedRequestBuilder().toSignedMap())
                .enqueue(new CommonResultCallback() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onStatusError(String status, String msg) {

                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        // A failed parse gives null and skips the popup.
                        financeInfo = GsonUtils.fromJsonElement(data, FinanceInfoBean.class);
                        if (financeInfo != null) {
                            showFinancePopup();
                        }
                    }
                });
    }

    private void showFinancePopup() {
        // Loads the image asynchronously; the dialog is built only in onLoadingComplete with a
        // non-null bitmap.
        ImageLoader.getInstance().loadImage(financeInfo.finance_popup_image, new LoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    // The bitmap is scaled by width with the dimen_50 offset before it goes into
                    // the dialog.
                    Bitmap bitmap = BitmapUtils.scaleBitmapByWidthOffset(MainActivity.this, loadedImage,
                            getResources().getDimensionPixelSize(R.dimen.dimen_50));
                    popupDialog = new DarkTransparentDialog(MainActivity.this).setImage(bitmap).setActionMode(true)
                            .setListener(new DarkTransparentDialog.OnActionListener() {
                                @Override
                                public void onTextClick(String action, boolean choice) {
                                    // The tracking flag, keyed by the tracking string, starts true
                                    // and is cleared on the first text click or close, so only the
                                    // first such interaction is reported.
                                    if (SharedPrefs.getBoolean2(getString(R.string.tracking_app_dialog_native), true, false)) {
                                        SharedPrefs.putBoolean2(getString(R.string.tracking_app_dialog_native), false, false);
                                        AnalyticsUtils.trackEventWithPage(MainActivity.this, "click", getString(R.string.click),
                                                getString(R.string.tracking_app_dialog_native));
                                    }
                                }

                                @Override
                                public void onClose() {
                                    // Stamps the close time, so the tab 0 check waits
                                    // finance_popup_timeout seconds before showing the popup
                                    // again.
                                    popupDismissTime = System.currentTimeMillis();
                                    popupDialog.dismiss();
                                    if (SharedPrefs.getBoolean2(getString(R.string.tracking_app_dialog_native), true, false)) {
                                        SharedPrefs.putBoolean2(getString(R.string.tracking_app_dialog_native), false, false);
                                        AnalyticsUtils.trackEventWithPage(MainActivity.this, "close", getString(R.string.close),
                                                getString(R.string.tracking_app_dialog_native));
                                    }
                                }

                                @Override
                                public void onImageClick() {
                                    // Logged-out users go to login with request 1010; taps while
                                    // logged in do nothing.
                                    if (!SPApplication.isLoggedIn()) {
                                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                        startActivityForResult(intent, 1010);
                                    }
                                }
                            });
                    // Shown at once only when logged out; the display event is tracked only while
                    // the tracking flag is still true.
                    if (!SPApplication.isLoggedIn()) {
                        popupDialog.show();
                        if (SharedPrefs.getBoolean2(getString(R.string.tracking_app_dialog_native), true, false)) {
                            AnalyticsUtils.trackEventWithPage(MainActivity.this, "click", getString(R.string.display),
                                    getString(R.string.tracking_app_dialog_native));
                        }
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
}
