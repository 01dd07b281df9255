/*
 * Shows a web page in a swipe-to-refresh WebView, fetching the page's URL from a server API and
 * switching to an error layout on failure or after a 20-second timeout. loadFinancePage requests
 * the finance info, stores the returned URLs in SharedPrefs, sets a device_info cookie and loads
 * the page. FinancingWebViewClient tracks each load through the shared pageLoaded flag and message
 * 0 of timeoutHandler, and hands links that differ from the stored URL to a separate web view
 * screen. Reloads come from pull-to-refresh, the reload button, a "webview_reload" event-bus
 * string, a "login_status_changed" local broadcast and OK results for request codes 1010 and 1012.
 * Page scripts reach the "app" bridge to show image dialogs that report analytics events.
 */
package com.dranevex.savingplus.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.bean.FinanceInfoBean;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.dialog.DarkTransparentDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranevex.savingplus.loader.listener.LoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dranevex.savingplus.retrofit.CommonResultCallback;
import com.dranevex.savingplus.retrofit.InfoApi;
import com.dranevex.savingplus.util.BitmapUtils;
import com.dranevex.savingplus.util.ChannelUtils;
import com.dranevex.savingplus.util.DeviceIdentifier;
import com.dranevex.savingplus.util.GsonUtils;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.widget2.DownloadStartListener;

import rx.Subscription;

import java.util.HashMap;

public class FinancingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * These four views are assigned by FinancingFragment_ViewBinding and set back to null in
     * onDestroyView, which is why the asynchronous callbacks below null-check them before use.
     */
    @BindView(R.id.financing_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.web_view)
    WebView mWebView;

    @BindView(R.id.web_404_layout)
    LinearLayout mWeb404Layout;
    @BindView(R.id.web_404_reload)
    TextView mReload;

    private Unbinder unbinder;

    /**
     * Created in onCreateView and unsubscribed in onDestroyView, so there is one live subscription
     * per created view.
     */
    private Subscription reloadSubscription;

    /**
     * Shared between the WebViewClient and timeoutHandler: reset in onPageStarted, set true when a
     * page finishes or a link is handed off, and the timeout shows the error layout only while it
     * is still false.
     */
    private boolean pageLoaded = false;

    /**
     * The Handler takes the Looper of the thread that constructs the fragment; message 0 is posted
     * 20000 ms after each page start and removed by setErrorLayoutVisible and by a handed-off
     * link.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // page load timed out: show the error page
                case 0:
                    // Example: a page starts at t=0 and no onPageFinished arrives by t=20 s, so
                    // the spinner stops and the error layout replaces the web content.
                    if (!pageLoaded) {
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        setErrorLayoutVisible(true);
                    }
                    break;
            }
            // Returning true marks every message as handled, including any what value other than
            // 0, which is ignored.
            return true;
        }
    });

    public static FinancingFragment newInstance() {
        return new FinancingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before Lollipop, CookieSyncManager has to be created before getInstance is used in
        // onResume, onStop and onPageFinished.
        if (!NavigationHelper.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            CookieSyncManager.createInstance(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_financing, container, false);
        // Binding has to run before any view field is touched; the returned Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        //初始化SwipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.pink, R.color.soft_blue, R.color.orange, R.color.pink);
        //初始化错误页面
        mReload.setBackgroundDrawable(ThemeUtils.createCardBackground(getContext()));
        mReload.setOnClickListener(this);

        // Cookies are accepted so the device_info cookie set in loadFinancePage is sent with the
        // page request; third-party cookies are set per WebView only on Lollipop and later.
        CookieManager.getInstance().setAcceptCookie(true);
        if (NavigationHelper.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A single private directory (mode 0) serves as both the app cache path and the database
        // path.
        final String cacheDirPath = getContext().getDir("web_cache", 0).getPath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setDatabasePath(cacheDirPath);

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Hardware layering is used from KitKat on, software layering on older releases.
        if (NavigationHelper.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mWebView.setDownloadListener(new DownloadStartListener(getActivity()));
        mWebView.setWebViewClient(new FinancingWebViewClient());
        // Page scripts see the bridge as window.app; its @JavascriptInterface methods are not
        // called on the UI thread, so they post their view work to mWebView.
        mWebView.addJavascriptInterface(new FinancingJsBridge(this), "app");

        // The receiver and subscription set up here are released in onDestroyView, keeping each
        // registration paired with one view lifetime.
        registerLoginReceiver();
        subscribeReloadEvent();

        loadFinancePage();

        return rootView;
    }

    private void subscribeReloadEvent() {
        // The bus emits arbitrary objects; only the exact string "webview_reload" triggers a
        // reload, and it is observed on the main thread because onRefresh ends up touching views.
        reloadSubscription = EventBus.getInstance().toObservable()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof String && "webview_reload".equals(event)) {
                            FinancingFragment.this.onRefresh();
                        }
                    }
                });
    }

    private void registerLoginReceiver() {
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("login_status_changed");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(loginReceiver, loginFilter);
    }

    /**
     * Reacts to any login status change: when the user is no longer logged in, it first runs the
     * page's own logout() script, then reloads through the API.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!SPApplication.isLoggedIn()) {
                // The javascript: URL runs in the page currently shown, before onRefresh replaces
                // that page.
                mWebView.loadUrl("javascript:logout()");
            }
            onRefresh();
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_404_reload:
                onRefresh();
                break;
        }
    }

    // pull-to-refresh callback
    @Override
    public void onRefresh() {
        // Every refresh path fetches the URL from the server again instead of reloading the
        // WebView, so a changed finance_url takes effect on the next refresh.
        loadFinancePage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; request codes 1010 and 1012 both reload, and other codes or
        // cancelled results change nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1010:
                        onRefresh();
                        break;
                    case 1012:
                        onRefresh();
                        break;
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // startSync and stopSync are paired across onResume and onStop, and only run below
        // Lollipop.
        if (!NavigationHelper.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            CookieSyncManager.getInstance().startSync();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!NavigationHelper.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            CookieSyncManager.getInstance().stopSync();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, which the null checks in the load callbacks and
        // the timeout handler depend on.
        unbinder.unbind();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loginReceiver);
        reloadSubscription.unsubscribe();
    }

    /**
     * Every failure (network error, status error, null data, unparsable bean or empty finance_url)
     * shows the error layout and stops the spinner; only a usable URL leads to a page load.
     */
    private void loadFinancePage() {
        RetrofitClient.getPlainRetrofit().create(InfoApi.class)
                .getFinanceInfo(new RetrofitClient.SignedRequestBuilder().toSignedMap())
                .enqueue(new CommonResultCallback() {
                    @Override
                    public void onError() {
                        FinancingFragment.this.setErrorLayoutVisible(true);
                        FinancingFragment.this.updateRefreshState(false);
                    }

                    @Override
                    public void onStatusError(String status, String message) {
                        FinancingFragment.this.setErrorLayoutVisible(true);
                        FinancingFragment.this.updateRefreshState(false);
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        if (data == null) {
                            setErrorLayoutVisible(true);
                            updateRefreshState(false);
                        } else {
                            FinanceInfoBean financeInfoBean = GsonUtils.fromJsonElement(data, FinanceInfoBean.class);
                            if (financeInfoBean == null) {
                                setErrorLayoutVisible(true);
                                updateRefreshState(false);
                            } else {
                                String financeUrl = financeInfoBean.finance_url;
                                if (TextUtils.isEmpty(financeUrl)) {
                                    setErrorLayoutVisible(true);
                                    updateRefreshState(false);
                                } else {
                                    // web_view_url is what isFinanceUrl compares links against,
                                    // and it is written before loadUrl so the WebViewClient sees
                                    // the current value; finance_password_url is stored as
                                    // received, even when null, and is not read in this fragment.
                                    SharedPrefs.putString2("web_view_url", financeUrl, true);
                                    SharedPrefs.putString2("finance_password_url", financeInfoBean.finance_password_url, true);
                                    // The JsonObject is concatenated through its toString, so the
                                    // cookie reads as
                                    // device_info={"app_version":...,"os":"Android",...}.
                                    CookieManager.getInstance().setCookie(financeUrl, "device_info=" + buildDeviceInfo());
                                    // The response can arrive after onDestroyView, when these
                                    // fields are already null.
                                    if (mWebView != null && mSwipeRefreshLayout != null) {
                                        mWebView.loadUrl(financeUrl);
                                        // The error layout is not hidden here; onPageFinished
                                        // calls setErrorLayoutVisible and picks between the error
                                        // layout and the content.
                                        mSwipeRefreshLayout.setRefreshing(true);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private void setErrorLayoutVisible(boolean visible) {
        // Each visibility change cancels the pending timeout, so a result that has already been
        // shown is not overridden 20 s later; the error layout and the refresh layout are always
        // shown one at a time.
        timeoutHandler.removeMessages(0);
        if (visible) {
            if (mWeb404Layout != null) {
                mWeb404Layout.setVisibility(View.VISIBLE);
            }
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
        } else {
            if (mWeb404Layout != null) {
                mWeb404Layout.setVisibility(View.GONE);
            }
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // true for an http(s) link other than the stored finance page URL
    private boolean isFinanceUrl(String url) {
        boolean isFinanceUrl = false;
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            String financeUrl = SharedPrefs.getStringWithDefault("web_view_url", "", true);
            isFinanceUrl = !TextUtils.isEmpty(financeUrl) && !financeUrl.equals(url);
        }
        return isFinanceUrl;
    }

    /**
     * The method acts only while the spinner is showing, so a call with false turns the spinner
     * off once, and repeated calls, or calls after the view is gone, do nothing.
     */
    private void updateRefreshState(boolean isRefresh) {
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            if (isRefresh && !mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(isRefresh);
            } else if (!isRefresh && mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(isRefresh);
            }
        }
    }

    private class FinancingWebViewClient extends WebViewClient {

        /**
         * Reset at each page start and set by an SSL or load error; onPageFinished reads it to
         * choose between the error layout and the content.
         */
        private boolean hasError = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            hasError = false;
            pageLoaded = false;
            // The timeout is scheduled here and cancelled when onPageFinished calls
            // setErrorLayoutVisible.
            timeoutHandler.sendEmptyMessageDelayed(0, 20000);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            hasError = true;
            // The default WebViewClient handling cancels the load, after which onPageFinished
            // shows the error layout because hasError is set.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hasError = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean override;
            // The other page is opened in a separate screen with this fragment as the caller, so
            // its result comes back to onActivityResult. Marking the page loaded and removing the
            // timeout keeps the hand-off from being reported as a timeout, and returning true
            // keeps the WebView on its current page.
            if (isFinanceUrl(url)) {
                pageLoaded = true;
                timeoutHandler.removeMessages(0);
                updateRefreshState(false);
                NavigationHelper.openWebViewForResult(FinancingFragment.this, url);
                override = true;
            } else {
                override = super.shouldOverrideUrlLoading(view, url);
            }
            return override;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            pageLoaded = true;
            // This also cancels the pending timeout through setErrorLayoutVisible.
            setErrorLayoutVisible(hasError);
            // Persists cookies to storage: flush on Lollipop and later, CookieSyncManager.sync on
            // older releases.
            if (NavigationHelper.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
            updateRefreshState(false);
            // When the finished page is not the stored URL, it is opened in the separate screen as
            // well, and the WebView steps back to its previous history entry.
            if (isFinanceUrl(url)) {
                NavigationHelper.openWebViewForResult(FinancingFragment.this, url);
                mWebView.goBack();
            }
        }
    }

    /**
     * The fragment is handed to the base class; toWeb reads it back through the inherited fragment
     * field.
     */
    private class FinancingJsBridge extends BaseFragment.FinancingJsInterface {

        public FinancingJsBridge(Fragment fragment) {
            super(fragment);
        }

        @JavascriptInterface
        public void popBonus(final String imgUrl, final String jsonParam, final String trackingJson) {
            // The dialog appears only when the image loads into a non-null bitmap; a failed or
            // cancelled load does nothing.
            ImageLoader.getInstance().loadImage(imgUrl, new LoadingListener() {
                @Override
                public void onLoadingStarted(String url, View view) {

                }

                @Override
                public void onLoadingFailed(String url, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                    // The work is posted to the WebView's thread because the dialog and the page
                    // script call must run on the UI thread.
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                Bitmap scaledBitmap = BitmapUtils.scaleBitmapByWidthOffset(getContext(), bitmap,
                                        getContext().getResources().getDimensionPixelSize(R.dimen.dimen_50));
                                HashMap<String, Object> dialogEventMap = GsonUtils.fromJsonType(trackingJson, new com.google.gson.reflect.TypeToken<HashMap<String, Object>>() {
                                }.getType());
                                final HashMap<String, String> dialogEventStringMap = new HashMap<>();
                                // Each tracking value is turned into a string with String.valueOf,
                                // so a JSON null in trackingJson becomes the text "null" in the
                                // event map.
                                for (String key : dialogEventMap.keySet()) {
                                    dialogEventStringMap.put(key, String.valueOf(dialogEventMap.get(key)));
                                }

                                // The display event is sent every time. While the boolean
                                // preference is true (its default), a second event with the same
                                // label plus a fixed suffix is also sent. The preference is
                                // cleared on the first text click or close.
                                AnalyticsUtils.trackEventInPage(getContext(), "click", getString(R.string.display), getString(R.string.tracking_app_dialog_h5), dialogEventStringMap);

                                if (SharedPrefs.getBoolean2(getString(R.string.tracking_app_dialog_h5), true, false)) {
                                    AnalyticsUtils.trackEventInPage(getContext(), "click", getString(R.string.display) + "-\u65b0guid", getString(R.string.tracking_app_dialog_h5), dialogEventStringMap);
                                }

                                new DarkTransparentDialog(getContext()).setImage(scaledBitmap).setSecondaryText(jsonParam).setListener(new DarkTransparentDialog.OnActionListener() {
                                    @Override
                                    public void onImageClick() {

                                    }

                                    @Override
                                    public void onTextClick(String url, boolean isJsEvent) {
                                        AnalyticsUtils.trackEventInPage(getContext(), "click", getString(R.string.click), getString(R.string.tracking_app_dialog_h5), dialogEventStringMap);

                                        // The suffixed click event is sent only once, because the
                                        // flag is cleared in the same step.
                                        if (SharedPrefs.getBoolean2(getString(R.string.tracking_app_dialog_h5), true, false)) {
                                            SharedPrefs.putBoolean2(getString(R.string.tracking_app_dialog_h5), false, false);
                                            AnalyticsUtils.trackEventInPage(getContext(), "click", getString(R.string.click) + "-\u65b0guid", getString(R.string.tracking_app_dialog_h5), dialogEventStringMap);
                                        }

                                        // For a script event, jsonParam runs as JavaScript in the
                                        // page; the financing page is then opened in either case.
                                        if (isJsEvent) {
                                            mWebView.loadUrl("javascript:" + jsonParam);
                                        }

                                        NavigationHelper.openFinancingPage();
                                    }

                                    @Override
                                    public void onClose() {
                                        AnalyticsUtils.trackEventInPage(getContext(), "close", getString(R.string.close), getString(R.string.tracking_app_dialog_h5), dialogEventStringMap);

                                        if (SharedPrefs.getBoolean2(getString(R.string.tracking_app_dialog_h5), true, false)) {
                                            SharedPrefs.putBoolean2(getString(R.string.tracking_app_dialog_h5), false, false);
                                            AnalyticsUtils.trackEventInPage(getContext(), "click", getString(R.string.close) + "-\u65b0guid", getString(R.string.tracking_app_dialog_h5), dialogEventStringMap);
                                        }
                                    }
                                }).show();
                            }
                        }
                    });
                }

                @Override
                public void onLoadingCancelled(String url, View view) {

                }
            });
        }

        @JavascriptInterface
        public void toWeb(final String imgUrl, final String url, final String trackingJson) {
            ImageLoader.getInstance().loadImage(imgUrl, new LoadingListener() {
                @Override
                public void onLoadingStarted(String url, View view) {

                }

                @Override
                public void onLoadingFailed(String url, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                Bitmap scaledBitmap = BitmapUtils.scaleBitmapByWidthOffset(getContext(), bitmap,
                                        getContext().getResources().getDimensionPixelSize(R.dimen.dimen_50));
                                HashMap<String, Object> dialogEventMap = GsonUtils.fromJsonType(trackingJson, new com.google.gson.reflect.TypeToken<HashMap<String, Object>>() {
                                }.getType());
                                final HashMap<String, String> dialogEventStringMap = new HashMap<>();
                                for (String key : dialogEventMap.keySet()) {
                                    dialogEventStringMap.put(key, String.valueOf(dialogEventMap.get(key)));
                                }

                                com.umeng.analytics.MobclickAgent.onEvent(getContext(), getString(R.string.tracking_app_dialog_h5) + getString(R.string.display), dialogEventStringMap);

                                AnalyticsUtils.trackEventInPage(getContext(), "click", getString(R.string.display), getString(R.string.tracking_app_dialog_h5), dialogEventStringMap);
                                new DarkTransparentDialog(getContext()).setImage(scaledBitmap).setPrimaryText(url).setListener(new DarkTransparentDialog.OnActionListener() {
                                    @Override
                                    public void onImageClick() {

                                    }

                                    @Override
                                    public void onTextClick(String url, boolean isJsEvent) {

                                        com.umeng.analytics.MobclickAgent.onEvent(getContext(), getString(R.string.tracking_app_dialog_h5) + getString(R.string.click), dialogEventStringMap);

                                        AnalyticsUtils.trackEventInPage(getContext(), "click", getString(R.string.click), getString(R.string.tracking_app_dialog_h5), dialogEventStringMap);
                                        // The url opened here is the onTextClick argument, which
                                        // shadows toWeb's url. A script event opens nothing.
                                        // Otherwise the result-returning variant is used when the
                                        // bridge holds a fragment.
                                        if (!isJsEvent) {
                                            if (fragment != null) {
                                                NavigationHelper.openWebViewForResult(fragment, url);
                                            } else {
                                                NavigationHelper.openWebView(getContext(), url);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onClose() {

                                        com.umeng.analytics.MobclickAgent.onEvent(getContext(), getString(R.string.tracking_app_dialog_h5) + getString(R.string.close), dialogEventStringMap);

                                        AnalyticsUtils.trackEventInPage(getContext(), "close", getString(R.string.close), getString(R.string.tracking_app_dialog_h5), dialogEventStringMap);
                                    }
                                }).show();
                            }
                        }
                    });
                }

                @Override
                public void onLoadingCancelled(String url, View view) {

                }
            });
        }
    }

    /**
     * Builds the JSON sent as the device_info cookie: the hard-coded app version, manufacturer and
     * model joined by "_", the display density as an integer, the OS release, a "savingplus-"
     * prefixed channel name and the stored installation id.
     */
    private JsonObject buildDeviceInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("app_version", "2.9.0");
        info.addProperty("device", Build.MANUFACTURER + "_" + Build.MODEL);
        info.addProperty("os", "Android");
        info.addProperty("pixel_scale", Integer.valueOf(NavigationHelper.getDisplayDensity()));
        info.addProperty("system_version", Build.VERSION.RELEASE);
        info.addProperty("channel", "savingplus-" + ChannelUtils.getChannelName(SPApplication.getInstance(), "examplevendor"));
        info.addProperty("device_guid", DeviceIdentifier.readInstallationId(SPApplication.getInstance()));
        return info;
    }
}
