/*
 * Checks the promotional surfaces fed by the local TestServer: the splash entries the main screen
 * caches and the splash screen shows, and the finance popup for logged-out users. It also covers
 * the home page's campaign, smart-account and coupon entries, and the tip raised after a large
 * record. Each test fills the server's JSON objects before starting a screen, then waits for the
 * background answer through TestServer.waitFor or the Screens helpers before tapping. Time windows
 * are built from now in seconds. Pages opened by a tap are read off Robolectric's started-activity
 * list through nextPage.
 */
package com.dranevex.savingplus.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.LoginActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.SplashActivity;
import com.dranevex.savingplus.activity.WebViewActivity;
import com.dranevex.savingplus.dialog.CenterAlertDialog;
import com.dranevex.savingplus.dialog.DarkTransparentDialog;
import com.dranevex.savingplus.fragment.BookListFragment;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.start.Screens;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.widget.ExtViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.Date;

import io.realm.Realm;

/** Job 36: the splash picture, the finance popup, the home entries, the large-amount tip. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {
    @Rule
    public TestServer testServer = new TestServer();

    /**
     * Epoch seconds, the unit of the server's start and end fields, so a window such as now - 100
     * to now + 1000 is open while the test runs.
     */
    private final long now = System.currentTimeMillis() / 1000;

    private static JsonArray numbers(int... values) {
        JsonArray array = new JsonArray();
        for (int value : values) {
            array.add(value);
        }
        return array;
    }

    /**
     * One splash entry as the server lists it; its splash_rgba of 255, 0, 0 is what later makes
     * the welcome text Color.RED.
     */
    private static JsonObject splash(String picture, String action, long start, long end) {
        JsonObject splash = new JsonObject();
        splash.addProperty("img_url", picture);
        splash.addProperty("action_url", action);
        splash.addProperty("start_time", start);
        splash.addProperty("end_time", end);
        splash.add("splash_rgba", numbers(255, 0, 0));
        return splash;
    }

    /**
     * Index of the main pager: the tests expect 0 after a record is saved, and 1 after the popup,
     * the tip or the bonus button leads on.
     */
    private static int page(MainActivity main) {
        return ((ExtViewPager) main.findViewById(R.id.vp_container)).getCurrentItem();
    }

    private static Intent nextPage(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void splashPictureListIsRefreshedByTheMainScreenAndShownOnTheNextStart() throws IOException {
        String picture = Screens.pictureUri("picture");
        // The first entry ended 100 seconds ago, while the second runs from 100 seconds ago to
        // 1000 seconds ahead, so only the second is current.
        testServer.server.splashes.add(splash(picture, "http://savings.example/old", now - 200, now - 100));
        testServer.server.splashes.add(splash(picture, "http://savings.example/campaign", now - 100, now + 1000));
        SharedPrefs.putInt2("welcome_version", 2, false);
        Screens.start(MainActivity.class);
        // The main screen fetches the list in the background, so the test waits until the cached
        // splash preference holds the current campaign's address.
        TestServer.waitFor(() -> SharedPrefs.getStringWithDefault("splash", "", false).contains("campaign"));

        SplashActivity splash = Screens.start(SplashActivity.class);
        assertEquals(Color.RED, ((TextView) splash.findViewById(R.id.tv_welcome)).getCurrentTextColor());
        View picturePanel = splash.findViewById(R.id.fl_container);
        // The picture is loaded asynchronously, so the test waits for the panel to get its
        // background before tapping it.
        TestServer.waitFor(() -> picturePanel.getBackground() != null);
        Screens.tap(picturePanel);
        // Idling for the splash delay lets the timed hand-off to the main screen run, so the
        // tapped page and MainActivity are both on the started list.
        Screens.idleFor(SplashActivity.splashDelayMillis);
        // Started last, the page comes first off Robolectric's list.
        assertEquals("http://savings.example/campaign", nextPage(splash).getStringExtra("web_view_url"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // No entry inside its time window: the cached picture is dropped.
        testServer.server.splashes.remove(1);
        Screens.start(MainActivity.class);
        TestServer.waitFor(() -> SharedPrefs.getStringWithDefault("splash", "", false).isEmpty());
    }

    @Test
    public void financePopupIsShownToLoggedOutUsersAndLeadsToLogin() throws IOException {
        testServer.server.financeInfo.addProperty("finance_popup_image", Screens.pictureUri("picture"));
        testServer.server.financeInfo.addProperty("finance_popup_timeout", 0);
        MainActivity main = Screens.start(MainActivity.class);
        DarkTransparentDialog popup = Screens.waitForDialog(main, DarkTransparentDialog.class);
        Screens.tap(popup.findViewById(R.id.dark_transparent_close));
        assertFalse(popup.isShowing());
        // The first close is tracked once.
        assertFalse(SharedPrefs.getBoolean2(main.getString(R.string.tracking_app_dialog_native), true, false));
        // Switching to tab 1 keeps the popup closed, while coming back to tab 0 shows it again.
        Screens.tap((View) Screens.tabs(main).getTab(1));
        assertFalse(popup.isShowing());
        Screens.tap((View) Screens.tabs(main).getTab(0));
        assertTrue(popup.isShowing());

        Screens.tap(popup.findViewById(R.id.dark_transparent_image));
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // 1010 is the request code the login result is matched on; the web bridge opens login with
        // the same code.
        assertEquals(1010, login.requestCode);
        testServer.registerAndLogIn("13800000036", "secret36");
        // The account exists and is logged in before RESULT_OK is delivered, so the main screen
        // handles the result as a logged-in user; idling afterwards runs the work it posts.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        Screens.idleFor(0);
        assertFalse(popup.isShowing());
        assertEquals(1, page(main));

        // A logged-in user is not shown the popup.
        MainActivity second = Screens.start(MainActivity.class);
        // Waiting a second gives a popup time to appear, and none may be showing for a logged-in
        // user.
        Screens.settle(1000);
        assertNull(Screens.shownDialog(second, DarkTransparentDialog.class));
    }

    @Test
    public void homeEntriesFromTheServerOpenTheirPages() throws IOException {
        JsonObject activity = testServer.server.activityInfo;
        activity.addProperty("activity_url", "http://savings.example/activity");
        activity.addProperty("icon_url", Screens.pictureUri("campaign"));
        activity.addProperty("tip_text", "New campaign");
        activity.add("text_rgba", numbers(255, 255, 255));
        activity.add("background_rgba", numbers(255, 0, 0, 80));
        // The window contains now, so the entry is shown; the window test below moves the start
        // 100 seconds ahead to hide it.
        activity.addProperty("start_date", now - 100);
        activity.addProperty("end_date", now + 1000);
        JsonObject smart = testServer.server.smartAccountInfo;
        smart.addProperty("url", "http://savings.example/smart");
        smart.addProperty("icon_url", Screens.pictureUri("smart"));
        // has_notification set to true is what makes the red dot appear, and opening the entry
        // must then clear it.
        smart.addProperty("has_notification", true);
        JsonObject coupon = testServer.server.couponInfo;
        // Non-zero bonus and coupon amounts make the coupon panel visible, and it starts expanded.
        coupon.addProperty("bonus_amount", 500);
        coupon.addProperty("coupon_amount", 1000);
        coupon.addProperty("nearly_expire", false);
        coupon.addProperty("bonus_url", "http://savings.example/bonus");

        MainActivity main = Screens.start(MainActivity.class);
        View home = Screens.fragment(main, BookListFragment.class).getView();
        View activityEntry = home.findViewById(R.id.book_list_activity_layout);
        View smartEntry = home.findViewById(R.id.book_list_smart_account_layout);
        View redDot = home.findViewById(R.id.book_list_smart_account_red_dot);
        View coupons = home.findViewById(R.id.coupon_layout);
        // The entries depend on server data fetched in the background, so the wait covers all
        // three before any tap.
        TestServer.waitFor(() -> activityEntry.getVisibility() == View.VISIBLE && redDot.getVisibility() == View.VISIBLE
                && coupons.getVisibility() == View.VISIBLE);

        Screens.tap(activityEntry);
        assertEquals("http://savings.example/activity", nextPage(main).getStringExtra("web_view_url"));
        Screens.tap(smartEntry);
        assertEquals("http://savings.example/smart", nextPage(main).getStringExtra("web_view_url"));
        assertEquals(View.GONE, redDot.getVisibility());

        assertEquals(View.VISIBLE, home.findViewById(R.id.coupon_expand_layout).getVisibility());
        // each amount keeps apart from its button
        assertTrue(home.findViewById(R.id.coupon_expand_bonus_use).getLeft() > home.findViewById(R.id.coupon_expand_bonus).getRight());
        assertTrue(home.findViewById(R.id.coupon_expand_gift_packet_use).getLeft() > home.findViewById(R.id.coupon_expand_gift).getRight());
        Screens.tap(home.findViewById(R.id.coupon_expand_bonus_use));
        assertEquals("http://savings.example/bonus", nextPage(main).getStringExtra("web_view_url"));
        // Opening the bonus page also moves the main pager to index 1.
        assertEquals(1, page(main));
        // The gift has no address: its button leaves the panel as it is and opens nothing.
        Screens.tap(home.findViewById(R.id.coupon_expand_gift_packet_use));
        assertNull(shadowOf(main).getNextStartedActivity());
        Screens.tap(home.findViewById(R.id.coupon_expand_collapse));
        assertEquals(View.VISIBLE, home.findViewById(R.id.coupon_collapse_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.coupon_expand_layout).getVisibility());
    }

    @Test
    public void campaignOutsideItsWindowStaysHidden() throws IOException {
        JsonObject activity = testServer.server.activityInfo;
        activity.addProperty("activity_url", "http://savings.example/activity");
        activity.addProperty("icon_url", Screens.pictureUri("picture"));
        // The window starts 100 seconds in the future, so the campaign is not yet due.
        activity.addProperty("start_date", now + 100);
        activity.addProperty("end_date", now + 1000);
        MainActivity main = Screens.start(MainActivity.class);
        View home = Screens.fragment(main, BookListFragment.class).getView();
        // The entry ends INVISIBLE rather than GONE, while its surrounding layout and the
        // untouched coupon panel are GONE. Waiting on the entry makes sure the server answer has
        // been handled before those checks.
        TestServer.waitFor(() -> home.findViewById(R.id.book_list_activity_entry).getVisibility() == View.INVISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.book_list_activity_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.coupon_layout).getVisibility());
    }

    /**
     * Writes one record straight into the default Realm for the current user, dated now. The
     * category is the first one of the given type, so SyncManager.seedCategories must run first or
     * findFirst yields null. copyToRealmOrUpdate replaces any record with the same id, and the
     * instance is closed after the commit.
     */
    private static void addRecord(String id, long amount, String type) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        BookItemRecord record = new BookItemRecord();
        record.setId(id);
        record.setAmount(amount);
        record.setDate(new Date());
        record.setUpdateTime(new Date());
        record.setUserId(SPApplication.getCurrentUserId());
        record.setCategory(realm.where(BookCategory.class).equalTo("type", type).findFirst());
        realm.copyToRealmOrUpdate(record);
        realm.commitTransaction();
        realm.close();
    }

    /** Taps "+" and lets the book screen answer with the saved record's id. */
    private static void record(MainActivity main, String id) {
        Screens.tap(Screens.addButton(main));
        // The book screen is never run: its result is faked with the id of a record that addRecord
        // has already written.
        ShadowActivity.IntentForResult book = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(book.intent, Activity.RESULT_OK, new Intent().putExtra("id", id));
        // Idling runs what MainActivity posts on the result before the test inspects the pager and
        // dialogs.
        Screens.idleFor(0);
    }

    private static CenterAlertDialog tip(MainActivity main) {
        // Returns null when no CenterAlertDialog is showing, which is how the small record is
        // shown to raise no tip.
        return Screens.shownDialog(main, CenterAlertDialog.class);
    }

    @Test
    public void recordOf200YuanOrMoreShowsATipThatLeadsToFinancing() {
        SyncManager.seedCategories();
        // Amounts are in hundredths: 19999 is 199.99 and stays below the tip, 20000 is 200.00 and
        // raises it, and the 500000 income is 5000.00.
        addRecord("small", 19999, "outlay");
        addRecord("big", 20000, "outlay");
        addRecord("salary", 500000, "income");
        MainActivity main = Screens.start(MainActivity.class);
        // Tab 2 is chosen first, so the pager reading 0 after the first record shows that saving
        // brought the home page back.
        Screens.tap((View) Screens.tabs(main).getTab(2));

        record(main, "small");
        assertEquals(0, page(main));
        assertNull(tip(main));

        record(main, "big");
        CenterAlertDialog tip = tip(main);
        assertEquals(main.getString(R.string.book_record_payout_instructor),
                ((TextView) tip.findViewById(R.id.center_alert_title)).getText().toString());
        // The tip's button dismisses it and moves the pager to index 1.
        Screens.tap(tip.findViewById(R.id.center_alert_btn));
        assertFalse(tip.isShowing());
        assertEquals(1, page(main));

        // An income record gets its own instructor title rather than the pay-out one.
        record(main, "salary");
        assertEquals(main.getString(R.string.book_record_income_instructor),
                ((TextView) tip(main).findViewById(R.id.center_alert_title)).getText().toString());
    }
}
