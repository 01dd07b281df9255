/*
 * Hosts a web page in a WebView with a progress bar, an error view and a JavaScript bridge named
 * app. onCreate binds the views and creates a PhotoPresenter that receives this activity as its
 * PhotoView. setupWebView configures the view and then loads the intent's web_view_url.
 * WebPageClient and WebChromeClientImpl forward page events to the presenter. Through the bridge
 * the page can read account data, open login, share, or pick an image whose bytes come back
 * through sendImageToPage. The screen finishes with RESULT_OK on the payment result page or when
 * isOwnPageUrl accepts a loaded address, and while it lives it relays a share broadcast to the
 * page.
 */
package com.dranevex.savingplus.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.dialog.PicPickerBottomSheetDialog;
import com.dranevex.savingplus.dialog.ShareLinkToWeChatBottomSheetDialog;
import com.dranevex.savingplus.presenter.ImagePickerView;
import com.dranevex.savingplus.presenter2.PhotoPresenter;
import com.dranevex.savingplus.util.AesCipher;
import com.dranevex.savingplus.util.BitmapUtils;
import com.dranevex.savingplus.util.DeviceIdentifier;
import com.dranevex.savingplus.util.GsonUtils;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.util.ValidationUtils;
import com.dranevex.savingplus.view.PhotoView;
import com.dranevex.savingplus.widget2.DownloadStartListener;

public class WebViewActivity extends BaseActivity implements PhotoView {
    @BindView(R.id.web_view_progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.web_content_loading_progress_bar)
    ContentLoadingProgressBar mContentLoadingProgressBar;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.web_404_layout)
    LinearLayout mWeb404Layout;
    @BindView(R.id.web_404_reload)
    TextView mReload;

    /**
     * Returned by ButterKnife.bind and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    private BroadcastReceiver shareReceiver;
    private ImagePickerView presenter;
    // The address the web view shows, for the bridge, whose calls come on another thread.
    private volatile String pageUrl;

    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        // Before Lollipop, CookieSyncManager must exist before its getInstance calls in onResume,
        // onStop and onPageFinished, so it is created here first.
        if (!NavigationHelper.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            CookieSyncManager.createInstance(this);
        }
        setContentView(R.layout.activity_web_view);
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(toolbarCommon);
        // The toolbar is installed as the action bar first, so the Up arrow enabled here arrives
        // as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        presenter = new PhotoPresenter(this);
        presenter.setupView();

        registerShareReceiver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up follows the same rules as the hardware Back key in setupWebView: the result
                // page finishes with RESULT_OK, history goes back one page, and otherwise the
                // screen finishes with RESULT_CANCELED.
                if (mWebView != null) {
                    // 支付结果页，返回即视为成功
                    if (mWebView.getUrl() != null && mWebView.getUrl().contains("/m/savingplus/#!/payResult")) {
                        setResult(RESULT_OK);
                        finish();
                    } else if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
                break;
            case R.id.web_view_close:
                // Close finishes without calling setResult, so the caller gets whatever result was
                // last set, or RESULT_CANCELED if none was.
                finish();
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web_view, menu);
        return true;
    }

    @Override
    public void setContentLoadingVisible(boolean visible) {
        // The null checks cover calls that arrive after unbind has cleared the fields.
        if (mContentLoadingProgressBar != null) {
            if (visible) {
                mContentLoadingProgressBar.setVisibility(View.VISIBLE);
            } else {
                mContentLoadingProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public void setLoadProgress(int progress) {
        if (mProgressBar != null) {
            // Below 100 the bar shows the value, so 40 gives a 40 fill; 100 or more hides the bar.
            if (progress < 100) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(progress);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void loadUrlOrReload(String url) {
        // An empty or null url reloads the current page and leaves pageUrl unchanged; the 404
        // reload button relies on this branch.
        if (TextUtils.isEmpty(url)) {
            mWebView.reload();
        } else {
            // pageUrl is set before loading, so the bridge's host check sees the new address even
            // before onPageStarted updates it again.
            pageUrl = url;
            mWebView.loadUrl(url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setupWebView() {
        if (NavigationHelper.isSdkAtLeast(21)) {
            // From API 21 a WebView does not accept third-party cookies by default, so they are
            // allowed for this view.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The app cache and the database files share one private directory named web_cache.
        String cacheDirPath = getDir("web_cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Uses a hardware layer on KitKat and later and software rendering below it.
        if (NavigationHelper.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.setDownloadListener(new DownloadStartListener(this));
        mWebView.setWebViewClient(new WebPageClient());
        mWebView.setWebChromeClient(new WebChromeClientImpl());
        // Page scripts reach the AppJsInterface methods marked @JavascriptInterface as window.app.
        mWebView.addJavascriptInterface(new AppJsInterface(), "app");
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled. Returning false for anything else, including
                // Back with no history, lets the default handling finish the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mWebView == null) {
                            return true;
                        }
                        // 支付结果页，返回即视为成功
                        if (mWebView.getUrl() != null && mWebView.getUrl().contains("/m/savingplus/#!/payResult")) {
                            setResult(RESULT_OK);
                            finish();
                            return true;
                        }

                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // Loading starts only after the clients and the bridge are attached, so the first page's
        // events and calls are handled.
        loadUrlOrReload(getIntent().getStringExtra("web_view_url"));
    }

    @Override
    public void sendImageToPage(Uri uri) {
        try {
            byte[] fileBytes = BitmapUtils.uriToBytes(uri);
            if (fileBytes != null) {
                // NO_WRAP keeps the Base64 on one line, so it fits inside the single-quoted
                // JavaScript string passed to selectImageCallback.
                mWebView.loadUrl("javascript:selectImageCallback('" + Base64.encodeToString(fileBytes, Base64.NO_WRAP) + "')");
            }
        } catch (RuntimeException exception) {
            // A failure to read the Uri is reported by replacing the title with a fixed message.
            showTitle("\u6ca1\u6709\u627e\u5230\u6587\u4ef6");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 1002, 1007 and 1010, started from the bridge, come back here and are
        // handed to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    public void registerShareReceiver(Context context) {
        shareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mWebView != null) {
                    // A missing code extra defaults to -1, so only an explicit 0 reports success
                    // to shareLinksCallback.
                    boolean shareResult = intent.getIntExtra("code", -1) == 0;
                    mWebView.loadUrl("javascript:shareLinksCallback(" + shareResult + ")");
                }
            }
        };
        // Registered with the local broadcast manager, so only broadcasts sent inside this app on
        // this action reach the page.
        LocalBroadcastManager.getInstance(context).registerReceiver(shareReceiver, new IntentFilter("share_web_to_wechat"));
    }

    public void unregisterShareReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
    }

    @OnClick(R.id.web_404_reload)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.web_404_reload:
                // Passing null selects the reload branch of loadUrlOrReload.
                loadUrlOrReload(null);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!NavigationHelper.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            CookieSyncManager.getInstance().startSync();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!NavigationHelper.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            CookieSyncManager.getInstance().stopSync();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, which sets shareReceiver before this can run.
        unregisterShareReceiver();
        unbinder.unbind();
    }

    /**
     * Keeps the error layout and the web view mutually exclusive: true shows the layout and hides
     * the page, false does the reverse.
     */
    private void setErrorLayoutVisible(boolean err) {
        if (err) {
            if (mWeb404Layout != null) {
                mWeb404Layout.setVisibility(View.VISIBLE);
            }
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
        } else {
            if (mWeb404Layout != null) {
                mWeb404Layout.setVisibility(View.GONE);
            }
            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    // 仅当http(s)地址不同于保存的地址且不含任何关闭标记时返回false
    private boolean isOwnPageUrl(String url) {
        // For example, with a saved address set, a different https address without any marker
        // returns false. The same address, a non-http scheme, an empty url or an empty saved
        // address returns true.
        boolean isOwnPage = true;
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            String savedUrl = SharedPrefs.getStringWithDefault("web_view_url", "", true);
            if (!TextUtils.isEmpty(savedUrl) && !savedUrl.equals(url) && !url.contains("savingplus-") && !url.contains("close=true") && !url.equals(getString(R.string.financing_url_key_word_1)) && !url.equals(getString(R.string.financing_url_key_word_2))) {
                isOwnPage = false;
            }
        }
        return isOwnPage;
    }

    private class WebPageClient extends WebViewClient {
        /**
         * Reset when each page starts, set by SSL or load errors, and read when the page finishes,
         * so an error at any point during one load shows the error layout.
         */
        private boolean hasError = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            hasError = false;
            // Keeps pageUrl in step with redirects and in-page navigation for the bridge's host
            // check.
            pageUrl = url;
            presenter.onPageStarted(url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            hasError = true;
            // The default handling cancels the load, so the page then finishes with the error
            // layout shown.
            super.onReceivedSslError(view, handler, error);
        }

        // 当加载的网页需要重定向的时候
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isOverridden = false;
            // Returning true stops the WebView from loading the address; here that happens
            // together with finishing the screen with RESULT_OK.
            if (isOwnPageUrl(url)) {
                setResult(RESULT_OK);
                finish();
                isOverridden = true;
            } else {
                isOverridden = super.shouldOverrideUrlLoading(view, url);
            }
            return isOverridden;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Applied before the super call and the cookie flush, so the error state of this load
            // decides what is visible.
            setErrorLayoutVisible(hasError);

            super.onPageFinished(view, url);

            if (NavigationHelper.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                // Cookies are written to storage after each page, so a session the page sets is
                // kept after the screen closes.
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }

            presenter.onPageFinished(url);

            // The finished address gets the same check as a redirect, so a page reached without a
            // call to shouldOverrideUrlLoading can also close the screen.
            if (isOwnPageUrl(url)) {
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hasError = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private class WebChromeClientImpl extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Progress and titles are forwarded to the presenter rather than applied to the views
            // here.
            presenter.onProgressChanged(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            presenter.onTitleReceived(title);
        }
    }

    @SuppressWarnings("unused")
    @Keep
    private class AppJsInterface {

        /**
         * Created on the first share request and reused afterwards, with its fields replaced on
         * each call.
         */
        private ShareLinkToWeChatBottomSheetDialog shareLinkToWeChatBottomSheetDialog;

        // Only a page on the host of the address this screen was opened with gets the user's data.
        private boolean isOpenedHost() {
            // A missing extra becomes the text "null", whose parsed host is null, so the check
            // fails. A page on the same host as the opening address passes, whatever its path.
            String host = Uri.parse(String.valueOf(getIntent().getStringExtra("web_view_url"))).getHost();
            return host != null && host.equals(Uri.parse(String.valueOf(pageUrl)).getHost());
        }

        @JavascriptInterface
        public String getInfomationFromAPP() {
            if (!isOpenedHost()) {
                return null;
            }
            // Returns a JSON object with the user id, phone, session id, a device id from
            // DeviceIdentifier.getImei, a fixed version string and a fixed model; a host mismatch
            // gives the page null instead.
            JsonObject jsonObject = new JsonObject();
            // 账户信息
            jsonObject.addProperty("app_user_id", Long.valueOf(SPApplication.getCurrentUserId()));
            jsonObject.addProperty("app_phone_number", SPApplication.getPhone());
            jsonObject.addProperty("app_session_id", SPApplication.getSessionId());
            // 移动设备基本信息
            jsonObject.addProperty("app_idfa", DeviceIdentifier.getImei(WebViewActivity.this));
            jsonObject.addProperty("app_version", "2.9.0");
            jsonObject.addProperty("app_device_model", "Android"); // 统一收为Android，这里不区分小米、三星等

            return jsonObject.toString();
        }

        @JavascriptInterface
        public void pullUpLoginPage(String callbackUrl) {
            Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
            intent.putExtra("web_view_callback_url", callbackUrl);
            // All three pull-up methods open the same login screen with the same request code
            // 1010; only the bridge method name differs.
            startActivityForResult(intent, 1010);
        }

        @JavascriptInterface
        public void pullUpRegisterPage(String callbackUrl) {
            Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
            intent.putExtra("web_view_callback_url", callbackUrl);
            startActivityForResult(intent, 1010);
        }

        @JavascriptInterface
        public void pullUpBandingPhonePage(String callbackUrl) {
            Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
            intent.putExtra("web_view_callback_url", callbackUrl);
            startActivityForResult(intent, 1010);
        }

        @JavascriptInterface
        public void shareLinksByAPP(String shareUrl, String shareTitle, String shareDescription, String imageUrl) {
            if (shareLinkToWeChatBottomSheetDialog == null) {
                shareLinkToWeChatBottomSheetDialog = new ShareLinkToWeChatBottomSheetDialog(WebViewActivity.this);
            }
            shareLinkToWeChatBottomSheetDialog.setShareUrl(shareUrl);
            shareLinkToWeChatBottomSheetDialog.setShareTitle(shareTitle);
            shareLinkToWeChatBottomSheetDialog.setShareDescription(shareDescription);
            shareLinkToWeChatBottomSheetDialog.setShareImage(imageUrl);
            shareLinkToWeChatBottomSheetDialog.show();
        }

        private PicPickerBottomSheetDialog picPickerBottomSheetDialog;

        @JavascriptInterface
        public void pullUpSelectImagePage() {
            // The dialog is built once together with its listener, so later calls only show it
            // again.
            if (picPickerBottomSheetDialog == null) {
                picPickerBottomSheetDialog = new PicPickerBottomSheetDialog(WebViewActivity.this);
                picPickerBottomSheetDialog.applyStyle(false);
                picPickerBottomSheetDialog.setListener(new PicPickerBottomSheetDialog.OnPicPickListener() {

                    @Override
                    public void onTakePic() {
                        Intent intent = NavigationHelper.createCaptureImageIntent(presenter.getImageUri());
                        // The camera intent starts only if some app can handle it; otherwise the
                        // tap does nothing.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(intent, 1002);
                        }
                    }

                    @Override
                    public void onChoosePic() {
                        Intent intent = NavigationHelper.createPickImageIntent();
                        startActivityForResult(intent, 1007);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            picPickerBottomSheetDialog.show();
        }

        @JavascriptInterface
        public String getUserInfomationFromAPP(String userId, String sessionId, int method) {
            if (!isOpenedHost()) {
                return null;
            }
            String result = null;
            // method 0 returns user info with no login check, although generateUserInfo itself
            // reports failure when logged out. method 1 opens login and returns null when logged
            // out, and returns info only if the stored phone passes validation. Any other value
            // returns null.
            switch (method) {
                case 0:
                    result = generateUserInfo(); // 跳过登录界面，直接往js里传递用户信息
                    break;
                case 1:
                    if (!SPApplication.isLoggedIn()) {
                        Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 1010);
                    } else { // 已登录情况，如果绑定了手机号，传递用户信息
                        if (ValidationUtils.isPhoneNumber(SPApplication.getPhone())) {
                            result = generateUserInfo();
                        } else {
                            showToast(R.string.phone_in_wrong_format);
                        }
                    }
                    break;
            }
            return result;
        }

        @JavascriptInterface
        public void installOrLaunchZW() {
            NavigationHelper.launchOrInstallBundledApp(WebViewActivity.this);
        }

        /**
         * When not logged in, EncryptedObj keeps its defaults and userInfo gets only result
         * failure, giving output such as
         * result=failure&data=<cipher>&version=1&mobile=null&zw_user_id=0&zw_session_id=null.
         */
        private String generateUserInfo() {
            UserInfo userInfo = new UserInfo();
            EncryptedObj encryptedObj = new EncryptedObj();
            if (SPApplication.isLoggedIn()) {
                userInfo.mobile = SPApplication.getPhone();
                userInfo.result = "success";
                userInfo.zw_user_id = SPApplication.getZwUserId();
                userInfo.zw_session_id = SPApplication.getZwSessionId();
                encryptedObj.userId = SPApplication.getCurrentUserId();
                // Seconds since the epoch, from integer division of the millisecond clock by 1000.
                encryptedObj.timestamp = System.currentTimeMillis() / 1000;
                encryptedObj.mobile = SPApplication.getPhone();
                if (!ValidationUtils.isPhoneNumber(encryptedObj.mobile)) {
                    userInfo.result = "failure";
                }
            } else {
                userInfo.result = "failure";
            }
            // data is filled even on failure, by encrypting the Gson JSON of encryptedObj.
            userInfo.data = AesCipher.encrypt(GsonUtils.toJson(encryptedObj));
            return userInfo.toString();
        }

        @Keep
        private class UserInfo {
            @SuppressWarnings("unused")
            int version = 1;
            String result;
            String data;
            String mobile;

            long zw_user_id;
            String zw_session_id;

            @Override
            public String toString() {
                // Joins the fields in a fixed order as key=value pairs separated by &. A null
                // String is appended as the text null.
                StringBuilder sb = new StringBuilder();
                sb.append("result=");
                sb.append(result);
                sb.append("&");
                sb.append("data=");
                sb.append(data);
                sb.append("&");
                sb.append("version=");
                sb.append(version);
                sb.append("&");
                sb.append("mobile=");
                sb.append(mobile);
                sb.append("&");
                sb.append("zw_user_id=");
                sb.append(zw_user_id);
                sb.append("&");
                sb.append("zw_session_id=");
                sb.append(zw_session_id);
                return sb.toString();
            }
        }

        @Keep
        private class EncryptedObj {
            long userId = 0;
            long timestamp = 0;
            String mobile = "";
        }
    }
}
