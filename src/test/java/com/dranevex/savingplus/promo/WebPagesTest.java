/*
 * Exercises WebViewActivity from outside: each test opens the rewards page from the Mine tab, then
 * stands in for the page's script and for the web view. It calls the "app" bridge through
 * reflection and invokes the activity's WebViewClient directly. Answers travel back to the page as
 * javascript: URLs, so the last loaded URL is where callbacks are read. Login, registration,
 * gallery and share answers are fed in with receiveResult or by building the answering activity.
 * Screens.idleFor(0) drains the main looper after each step so that posted UI work has run before
 * the asserts.
 */
package com.dranevex.savingplus.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.LoginActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.WebViewActivity;
import com.dranevex.savingplus.dialog.PicPickerBottomSheetDialog;
import com.dranevex.savingplus.dialog.ShareLinkToWeChatBottomSheetDialog;
import com.dranevex.savingplus.fragment.MineFragment;
import com.dranevex.savingplus.model.User;
import com.dranevex.savingplus.start.Screens;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

/** Job 37 (and the rewards page of job 36): WebViewActivity, its JS bridge "app", its menu and addresses. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Rule
    public TestServer testServer = new TestServer();
    /** Mine tab, its "Rewards" row: the web page the user opens. */
    static WebViewActivity openRewards(MainActivity main) {
        Screens.tap((View) Screens.tabs(main).getTab(3));
        View rows = Screens.fragment(main, MineFragment.class).getView().findViewById(R.id.account_feedback_and_unlock);
        Screens.tap(rows.findViewById(R.id.ll_container_bottom));
        return Screens.next(main, WebViewActivity.class);
    }

    static WebView web(WebViewActivity page) {
        return page.findViewById(R.id.web_view);
    }

    /** What the page's script calls on the bridge the activity gave the web view as "app". */
    static Object call(WebViewActivity page, String name, Object... args) throws ReflectiveOperationException {
        Object bridge = shadowOf(web(page)).getJavascriptInterface("app");
        // Methods are matched by name alone, so the first declared method of that name is invoked
        // and the arguments must fit its parameters. setAccessible lets bridge methods that are
        // not public be called as well.
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                Object answer = method.invoke(bridge, args);
                // Draining the main looper lets anything the bridge posted run before the caller
                // asserts, such as starting a screen or loading a callback URL.
                Screens.idleFor(0);
                return answer;
            }
        }
        // An unknown name fails the test instead of returning null, because callers read null as
        // the bridge refusing.
        throw new AssertionError("no bridge call " + name);
    }

    private static String loaded(WebViewActivity page) {
        // This includes javascript: URLs, so it also shows the last callback the activity sent to
        // the page.
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    @Test
    public void rewardsPageLoadsAndItsBridgeAnswersBeforeAndAfterLogin() throws Exception {
        WebViewActivity page = openRewards(Screens.start(MainActivity.class));
        assertEquals(page.getString(R.string.welfare_url), loaded(page));
        JsonObject info = JsonParser.parseString((String) call(page, "getInfomationFromAPP")).getAsJsonObject();
        // -1 is the user id reported while nobody is logged in.
        assertEquals(-1, info.get("app_user_id").getAsLong());
        assertEquals("2.9.0", info.get("app_version").getAsString());
        // With a last argument of 0, a logged-out request answers at once with a failure string;
        // with 1 it returns null and starts login for a result.
        assertTrue(((String) call(page, "getUserInfomationFromAPP", "", "", 0)).startsWith("result=failure&"));
        assertNull(call(page, "getUserInfomationFromAPP", "", "", 1));
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1010, login.requestCode);

        // The user logs in; the login screen answers without data, and the page is loaded again.
        User user = testServer.registerAndLogIn("13800000021", "secret21");
        // Passing null data means the reload cannot rely on any extra from the login screen.
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(1, shadowOf(web(page)).getReloadInvocations());
        info = JsonParser.parseString((String) call(page, "getInfomationFromAPP")).getAsJsonObject();
        assertEquals(user.user_id, info.get("app_user_id").getAsLong());
        assertEquals("13800000021", info.get("app_phone_number").getAsString());
        String answer = (String) call(page, "getUserInfomationFromAPP", "", "", 1);
        // The whole answer is the assertion message, so a failure shows the string the bridge
        // built.
        assertTrue(answer, answer.startsWith("result=success&") && answer.contains("&mobile=13800000021&"));

        // Registering from the page hands back the address the page goes on with.
        call(page, "pullUpRegisterPage", "http://savings.example/welfare?registered=1");
        ShadowActivity.IntentForResult register = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(register.intent, Activity.RESULT_OK, new Intent()
                .putExtra("web_view_callback_url", register.intent.getStringExtra("web_view_callback_url")));
        assertEquals("http://savings.example/welfare?registered=1", loaded(page));
    }

    @Test
    public void aPageOfAnotherSiteKeptInsideGetsNoUserData() throws Exception {
        testServer.server.financeInfo.addProperty("finance_url", "http://savings.example/finance");
        MainActivity main = Screens.start(MainActivity.class);
        // Waits until the main screen has stored the finance address under web_view_url before the
        // page opens.
        TestServer.waitFor(() -> !SharedPrefs.getStringWithDefault("web_view_url", "", true).isEmpty());
        WebViewActivity page = openRewards(main);
        WebViewClient client = shadowOf(web(page)).getWebViewClient();
        // false means the other site's address loads inside this web view rather than being handed
        // elsewhere.
        assertFalse(client.shouldOverrideUrlLoading(web(page), "http://elsewhere.example/"));
        // Once a page start reports another host, both data calls return null; a later start on
        // savings.example restores the user data.
        client.onPageStarted(web(page), "http://elsewhere.example/", null);
        assertNull(call(page, "getInfomationFromAPP"));
        assertNull(call(page, "getUserInfomationFromAPP", "", "", 0));
        client.onPageStarted(web(page), "http://savings.example/welfare?step=2", null);
        assertNotNull(call(page, "getUserInfomationFromAPP", "", "", 0));
    }

    @Test
    public void pageSharesALinkToWeChatAndIsToldTheOutcome() throws Exception {
        WebViewActivity page = openRewards(Screens.start(MainActivity.class));
        // The arguments are url, title, description and a thumbnail picture, in the order their
        // request fields are checked below.
        call(page, "shareLinksByAPP", "http://savings.example/invite", "Invite", "Save together", Screens.pictureUri("thumb"));
        ShareLinkToWeChatBottomSheetDialog sheet = Screens.waitForDialog(page, ShareLinkToWeChatBottomSheetDialog.class);
        Screens.tap(sheet.findViewById(R.id.share_link_to_wechat_moments));
        assertFalse(sheet.isShowing());
        // The request is sent asynchronously, so the test waits for WXAPIFactory.lastReq to be
        // set.
        TestServer.waitFor(() -> WXAPIFactory.lastReq != null);
        SendMessageToWX.Req shared = WXAPIFactory.lastReq;
        assertEquals("http://savings.example/invite", ((WXWebpageObject) shared.message.mediaObject).webpageUrl);
        assertEquals("Invite", shared.message.title);
        assertEquals("Save together", shared.message.description);
        // The moments button maps to the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, shared.scene);
        // WeChat answers on the app's WXEntryActivity, which tells the page.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // The entry activity finishes during create, and idling afterwards lets the page receive
        // shareLinksCallback(true).
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
        Screens.idleFor(0);
        assertEquals("javascript:shareLinksCallback(true)", loaded(page));
    }

    @Test
    public void pageGetsAPictureChosenInTheGallery() throws Exception {
        // Reading the picture back through the app's FileProvider closes a ParcelFileDescriptor, which Robolectric
        // does by reflection into java.io: the JVM must open it (--add-opens java.base/java.io=ALL-UNNAMED).
        WebViewActivity page = openRewards(Screens.start(MainActivity.class));
        call(page, "pullUpSelectImagePage");
        PicPickerBottomSheetDialog picker = Screens.waitForDialog(page, PicPickerBottomSheetDialog.class);
        Screens.tap(picker.findViewById(R.id.bt_choose_pic));
        ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        // 1007 is the request code of the gallery pick.
        assertEquals(1007, gallery.requestCode);
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(Screens.pictureUri("chosen"))));
        assertTrue(loaded(page), loaded(page).startsWith("javascript:selectImageCallback('"));
        // A line break inside the single-quoted script string would break the javascript: call, so
        // the encoded picture must arrive on one line.
        assertFalse(loaded(page), loaded(page).contains("\n"));
    }

    @Test
    public void payResultCountsAsPaidAndTheFinancePageClosesTheScreen() {
        testServer.server.financeInfo.addProperty("finance_url", "http://savings.example/finance");
        MainActivity main = Screens.start(MainActivity.class);
        // The financing tab keeps the finance page's address.
        TestServer.waitFor(() -> !SharedPrefs.getStringWithDefault("web_view_url", "", true).isEmpty());

        WebViewActivity page = openRewards(main);
        // A normal finished load of the rewards page must not close the screen.
        shadowOf(web(page)).performSuccessfulPageLoadClientCallbacks();
        assertFalse(page.isFinishing());
        // Once a payResult address has loaded, the home button closes the screen with RESULT_OK
        // instead of walking back.
        web(page).loadUrl("http://savings.example/m/savingplus/#!/payResult?order=1");
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        page = openRewards(main);
        WebViewClient client = shadowOf(web(page)).getWebViewClient();
        // Other addresses of the same site load in place; only the stored finance address is
        // intercepted, and it finishes the screen with RESULT_OK.
        assertFalse(client.shouldOverrideUrlLoading(web(page), "http://savings.example/rules"));
        assertFalse(page.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(web(page), "http://savings.example/finance"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // A failed load shows the error page, whose button loads the page again; back walks the history.
        page = openRewards(main);
        client = shadowOf(web(page)).getWebViewClient();
        // The error is followed by onPageFinished for the same URL, as a web view delivers it,
        // before the web view's visibility is checked.
        client.onReceivedError(web(page), WebViewClient.ERROR_HOST_LOOKUP, "offline", loaded(page));
        client.onPageFinished(web(page), loaded(page));
        assertEquals(View.GONE, web(page).getVisibility());
        Screens.tap(page.findViewById(R.id.web_404_reload));
        assertEquals(1, shadowOf(web(page)).getReloadInvocations());
        // With history to go back to, home steps back once and keeps the screen; without it, home
        // finishes with RESULT_CANCELED.
        shadowOf(web(page)).setCanGoBack(true);
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web(page)).setCanGoBack(false);
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
