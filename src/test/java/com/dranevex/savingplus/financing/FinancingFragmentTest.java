/*
 * Tests the financing tab, a WebView page whose address comes from the test server's finance/info
 * answer. serveFinancePage changes that answer. openFinancing starts the app on the tab and keeps
 * the fragment and its WebView in fields, and waitForPage polls until the WebView has been asked
 * to load a given address. Robolectric's WebView never really loads anything, so the tests call
 * the page's WebViewClient, JavaScript bridge and download listener themselves. They then check
 * what the fragment saves, shows, loads or starts in response.
 */
package com.dranevex.savingplus.financing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.LoginActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.WebViewActivity;
import com.dranevex.savingplus.dialog.DarkTransparentDialog;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.fragment.BaseFragment;
import com.dranevex.savingplus.fragment.FinancingFragment;
import com.dranevex.savingplus.mine.MineTabTest;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.widget.ExtViewPager;
import com.dranevex.savingplus.widget.bottomtab.BottomTabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FinancingFragmentTest {
    @Rule
    public TestServer testServer = new TestServer();

    /**
     * The API base URL from resources; every page address in these tests is built on it.
     */
    private String base;
    /**
     * Set by openFinancing and null until it runs, as are the two fields below, so each test calls
     * it before using them.
     */
    private MainActivity main;
    private FinancingFragment financing;
    private WebView web;

    @Before
    public void setUp() {
        base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
    }

    /** Makes the server's finance/info answer this page of its own. */
    private String serveFinancePage(String path) {
        // Holds the server object's monitor while editing financeInfo, the JSON whose finance_url
        // the tests expect the app to load next.
        synchronized (testServer.server) {
            testServer.server.financeInfo.addProperty("finance_url", base + path);
            testServer.server.financeInfo.addProperty("finance_password_url", base + "finance/password");
        }
        return base + path;
    }

    private void waitForPage(String url) {
        // Polls the shadow's last requested URL; a load here is only recorded, and nothing is
        // fetched.
        TestServer.waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
    }

    /** Starts the app and taps the Wish tab, whose first page is the financing page. */
    private void openFinancing() {
        main = MineTabTest.startMain();
        financing = MineTabTest.openTab(main, 1, FinancingFragment.class);
        web = financing.getView().findViewById(R.id.web_view);
    }

    private BottomTabLayout tabs() {
        return main.findViewById(R.id.tab_layout);
    }

    /** Robolectric's WebView loads nothing: the test tells the page's client what a WebView would. */
    private WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    @Test
    public void financePageComesFromTheServerWithItsCookieAndReloads() {
        // the server's own finance page, as it starts
        String home = base + "finance/home";
        openFinancing();
        waitForPage(home);
        // A device_info cookie is set for the page address by the time it is loaded.
        assertTrue(CookieManager.getInstance().getCookie(home).startsWith("device_info="));
        // Both addresses from the answer are saved in SharedPrefs.
        assertEquals(home, SharedPrefs.getString("web_view_url", true));
        assertEquals(base + "finance/password", SharedPrefs.getString("finance_password_url", true));
        SwipeRefreshLayout swipe = financing.getView().findViewById(R.id.financing_swipe_refresh_layout);
        // The refresh spinner stays on until the client reports that the page finished.
        assertTrue(swipe.isRefreshing());
        client().onPageFinished(web, home);
        assertFalse(swipe.isRefreshing());

        // pull to refresh
        String pulled = serveFinancePage("finance/pulled");
        // Each reload asks the server again, so a new address proves that a fresh request was
        // made.
        financing.onRefresh();
        waitForPage(pulled);
        // a screen asks every web page to reload
        String bus = serveFinancePage("finance/bus");
        // Posting this string on the app's event bus triggers the same reload.
        EventBus.getInstance().post("webview_reload");
        waitForPage(bus);
        // logged out elsewhere: the page is told, then reloaded
        String loggedOut = serveFinancePage("finance/logged-out");
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(new Intent("login_status_changed"));
        // The broadcast is synchronous, so the logout script call is already the last load when
        // checked, before the reload's answer comes back.
        assertEquals("javascript:logout()", shadowOf(web).getLastLoadedUrl());
        waitForPage(loggedOut);
    }

    @Test
    public void slowPageShowsTheTimeoutPageAndReloadRecovers() {
        String home = serveFinancePage("finance/home");
        openFinancing();
        waitForPage(home);
        // Reports a start with no finish; after 20 simulated seconds on the main looper, the
        // fragment gives up.
        client().onPageStarted(web, home, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        View errorPage = financing.getView().findViewById(R.id.web_404_layout);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        // The timeout page replaces the whole refresh layout.
        assertEquals(View.GONE, financing.getView().findViewById(R.id.financing_swipe_refresh_layout).getVisibility());

        String again = serveFinancePage("finance/again");
        financing.getView().findViewById(R.id.web_404_reload).performClick();
        waitForPage(again);
        // A finish from the reload hides the error page again.
        client().onPageFinished(web, again);
        assertEquals(View.GONE, errorPage.getVisibility());

        // no address from the server: the error page
        synchronized (testServer.server) {
            // With finance_url missing from the answer, a refresh ends on the error page instead
            // of a load.
            testServer.server.financeInfo.remove("finance_url");
        }
        financing.onRefresh();
        TestServer.waitFor(() -> errorPage.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anAnswerThatComesAfterThePageIsGoneIsKeptWithoutTheView() {
        String home = serveFinancePage("finance/home");
        openFinancing();
        waitForPage(home);
        String late = serveFinancePage("finance/late");
        financing.onRefresh();
        // Detached right after the request goes out, so its answer arrives with no view to load
        // into.
        financing.getFragmentManager().beginTransaction().detach(financing).commitNow();
        // The new address is still saved to SharedPrefs even though nothing can load it.
        TestServer.waitFor(() -> late.equals(SharedPrefs.getString("web_view_url", true)));
    }

    @Test
    public void otherLinksOpenInTheirOwnScreenAndItsResultReloads() {
        String home = serveFinancePage("finance/home");
        openFinancing();
        waitForPage(home);
        // The page's own address stays in this WebView.
        assertFalse(client().shouldOverrideUrlLoading(web, home));
        // Any other address is taken over and opened in a WebViewActivity, with the address passed
        // as an extra.
        assertTrue(client().shouldOverrideUrlLoading(web, base + "finance/product/7"));
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(base + "finance/product/7", link.getStringExtra("web_view_url"));

        String after = serveFinancePage("finance/after");
        // Handing back RESULT_OK reloads the financing page from the server.
        shadowOf(main).receiveResult(link, Activity.RESULT_OK, null);
        waitForPage(after);
    }

    @Test
    public void bridgeGivesUserInfoOrAsksForLoginAndShowsPopups() throws Exception {
        String home = serveFinancePage("finance/home");
        openFinancing();
        waitForPage(home);
        // The bridge object registered under the name "app".
        BaseFragment.FinancingJsInterface app = (BaseFragment.FinancingJsInterface) shadowOf(web).getJavascriptInterface("app");

        // Logged out, a last argument of 0 returns a failure answer at once.
        assertTrue(app.getUserInfomationFromAPP("h5", "0", 0).startsWith("result=failure&"));
        // A last argument of 1 returns null and starts the login screen instead.
        assertNull(app.getUserInfomationFromAPP("h5", "0", 1));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        testServer.registerAndLogIn("13800000601", "secret1");
        String loggedIn = serveFinancePage("finance/logged-in");
        // Once login reports RESULT_OK the page reloads, and the same call now returns success
        // with the user's phone number.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        waitForPage(loggedIn);
        String info = app.getUserInfomationFromAPP("h5", "0", 1);
        assertTrue(info, info.startsWith("result=success&") && info.contains("&mobile=13800000601&"));

        // a bonus popup: tapping it runs the page's script and goes to the financing page
        File picture = new File(main.getCacheDir(), "bonus.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 40 by 20 PNG, so the popup has an image file to show.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String image = "file://" + picture.getPath();
        // Called by reflection with the image, a script and a JSON payload; the popup appears
        // later, so the test waits for it.
        ReflectionHelpers.callInstanceMethod(app, "popBonus", ReflectionHelpers.ClassParameter.from(String.class, image),
                ReflectionHelpers.ClassParameter.from(String.class, "openBonus()"),
                ReflectionHelpers.ClassParameter.from(String.class, "{\"campaign\":7}"));
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DarkTransparentDialog);
        DarkTransparentDialog bonus = (DarkTransparentDialog) ShadowDialog.getLatestDialog();
        ((View) tabs().getTab(3)).performClick();
        bonus.findViewById(R.id.dark_transparent_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:openBonus()", shadowOf(web).getLastLoadedUrl());
        // Pager item 1 is the financing tab that openFinancing opened.
        assertEquals(1, ((ExtViewPager) main.findViewById(R.id.vp_container)).getCurrentItem());
        assertFalse(bonus.isShowing());

        // a web popup: tapping it opens its address
        ReflectionHelpers.callInstanceMethod(app, "toWeb", ReflectionHelpers.ClassParameter.from(String.class, image),
                ReflectionHelpers.ClassParameter.from(String.class, base + "finance/event"),
                ReflectionHelpers.ClassParameter.from(String.class, "{\"campaign\":8}"));
        // Waits for a second popup, distinct from the first.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != bonus);
        // Tapping this popup's image starts a web screen for the given address.
        ShadowDialog.getLatestDialog().findViewById(R.id.dark_transparent_image).performClick();
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(base + "finance/event", event.getStringExtra("web_view_url"));
    }

    @Test
    public void apkLinksAreDownloadedAndInstalledWhenComplete() {
        String home = serveFinancePage("finance/home");
        openFinancing();
        waitForPage(home);
        // A link that is not an APK enqueues nothing.
        shadowOf(web).getDownloadListener().onDownloadStart(base + "files/report.pdf", "", "", "application/pdf", 10);
        DownloadManager downloads = (DownloadManager) main.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // An APK link is enqueued, titled with its file name minus the extension.
        shadowOf(web).getDownloadListener().onDownloadStart(base + "files/zhiwang.apk", "", "", "application/vnd.android.package-archive", 10);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("zhiwang", shadowOf(request).getTitle().toString());

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Completion is announced for download id 0; because the request is marked successful, the
        // installer is started.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // The broadcast is handled on the main looper, so the looper is drained before checking.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
