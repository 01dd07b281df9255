/*
 * Robolectric tests for the More screen, reached as a user would through the Mine tab using the
 * MineTabTest helpers. They cover three areas: the share dialog's WeChat and QQ Zone targets, the
 * FAQ and About web pages with the version label, and the reset action. For reset, the tests check
 * which Realm rows are deleted, that the theme goes back to the default and that the main screen
 * restarts. Outgoing shares are read back from the static lastReq of WXAPIFactory and from
 * lastShare of ShareUtils.getQqApi(). Local data is seeded straight into the default Realm before
 * the screen opens.
 */
package com.dranevex.savingplus.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.MoreActivity;
import com.dranevex.savingplus.activity.WebViewActivity;
import com.dranevex.savingplus.dialog.ShareDialog;
import com.dranevex.savingplus.fragment.MineFragment;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.model.PeriodicAccounting;
import com.dranevex.savingplus.model.Wish;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.util.ShareUtils;
import com.dranevex.savingplus.util.ThemeUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Date;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    @Rule
    public TestServer testServer = new TestServer();

    /** Mine tab -> More, as the user opens it. */
    private MoreActivity openMore() {
        MainActivity main = MineTabTest.startMain();
        MineFragment mine = MineTabTest.openMineTab(main);
        // The More screen is built with the intent that the Mine tab actually started, so it sees
        // the same extras the app passes.
        Intent open = MineTabTest.tap(main, MineTabTest.row(mine, R.id.account_more, 0));
        return Robolectric.buildActivity(MoreActivity.class, open).setup().get();
    }

    private static ShareDialog openShare(MoreActivity more) {
        more.findViewById(R.id.vg_share).performClick();
        // Takes the most recently shown dialog; the cast fails if the share button shows any other
        // kind of dialog.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void shareTheAppToWeChatChatMomentsAndQqZone() {
        MoreActivity more = openMore();
        ShareDialog dialog = openShare(more);
        dialog.findViewById(R.id.iv_wechat_chat).performClick();
        // Picking a target must also dismiss the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.lastReq.scene);
        // The WeChat share sends an image, not text or a link.
        assertTrue(WXAPIFactory.lastReq.message.mediaObject instanceof WXImageObject);

        openShare(more).findViewById(R.id.iv_wechat_moments).performClick();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastReq.scene);

        openShare(more).findViewById(R.id.iv_qq_zone).performClick();
        // The QQ Zone share carries a local image path in the first entry of its imageUrl list; it
        // must name tmp_shared_content.jpg and the file must exist.
        String picture = ShareUtils.getQqApi().lastShare.getStringArrayList("imageUrl").get(0);
        assertTrue(picture.endsWith("/tmp_shared_content.jpg") && new File(picture).isFile());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void faqAndAboutOpenTheirPagesBesideTheVersion() {
        MoreActivity more = openMore();
        View help = more.findViewById(R.id.vg_QA_about);
        // The bottom line of the help group shows the about_version string formatted with the
        // version.
        assertEquals(more.getString(R.string.about_version, "2.9.0"),
                ((TextView) help.findViewById(R.id.tv_description_bottom)).getText().toString());

        // MineTabTest.tap works from any activity, here from More.
        Intent faq = MineTabTest.tap(more, help.findViewById(R.id.ll_container_top));
        assertEquals(more.getString(R.string.app_faq_url, "2.9.0"), faq.getStringExtra("web_view_url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, faq).setup().get();
        // Opening the page with the same intent must load exactly the URL the extra carried.
        assertEquals(faq.getStringExtra("web_view_url"), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        Intent about = MineTabTest.tap(more, help.findViewById(R.id.ll_container_bottom));
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(more.getString(R.string.app_about_url), about.getStringExtra("web_view_url"));
    }

    /**
     * Writes one record, wish, account book and periodic rule for userId in a single transaction.
     * The suffix gives each call distinct ids, so the second call adds rows instead of overwriting
     * the first call's rows.
     */
    private static void seedLocalData(long userId, String suffix) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        BookItemRecord record = new BookItemRecord();
        record.setId("record" + suffix);
        record.setUserId(userId);
        record.setDate(new Date());
        // Returns null unless categories were seeded first, which is why the reset test calls
        // SyncManager.seedCategories before this.
        record.setCategory(realm.where(BookCategory.class).equalTo("id", "yiban-outlay").findFirst());
        realm.copyToRealmOrUpdate(record);
        Wish wish = new Wish();
        wish.setId("wish" + suffix);
        wish.setUserId(userId);
        wish.setAmount(5000);
        realm.copyToRealmOrUpdate(wish);
        AccountBook book = new AccountBook();
        book.setId("book" + suffix);
        book.setUserId(userId);
        realm.copyToRealmOrUpdate(book);
        PeriodicAccounting rule = new PeriodicAccounting();
        rule.setId("rule" + suffix);
        rule.setUserId(userId);
        realm.copyToRealmOrUpdate(rule);
        realm.commitTransaction();
        realm.close();
    }

    private static long rowsOf(Class<? extends io.realm.RealmModel> type, long userId) {
        Realm realm = Realm.getDefaultInstance();
        // Counts rows whose user_id field equals userId; the realm is closed after the count
        // because only a plain number is returned.
        long count = realm.where(type).equalTo("user_id", userId).count();
        realm.close();
        return count;
    }

    @Test
    public void resetDeletesTheLoggedOutDataClearsSettingsAndRestarts() {
        SyncManager.seedCategories();
        // Rows for user id -1 are the ones reset must delete; rows for 1000 play the synced
        // account's data and must survive.
        seedLocalData(-1, "-here");
        seedLocalData(1000, "-synced");
        // A non-default theme is stored so that reset has a setting to clear back to DEFAULT.
        SharedPrefs.putString("theme", ThemeUtils.Theme.NORDIC.toString(), false);
        MoreActivity more = openMore();
        View reset = more.findViewById(R.id.vg_init);
        // The reset row is shown in this test because no user is logged in; the last test checks
        // the logged-in case.
        assertEquals(View.VISIBLE, reset.getVisibility());

        // cancel keeps everything
        reset.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After cancelling, the logged-out wish is still there.
        assertEquals(1, rowsOf(Wish.class, -1));

        reset.performClick();
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The type's simple name is the assertion message, so a failure names the table that kept
        // rows.
        for (Class<? extends io.realm.RealmModel> type : new Class[]{BookItemRecord.class, Wish.class, BookCategory.class, AccountBook.class, PeriodicAccounting.class}) {
            assertEquals(type.getSimpleName(), 0, rowsOf(type, -1));
        }
        // rows synced for an account stay on the device
        assertEquals(1, rowsOf(Wish.class, 1000));
        assertEquals(ThemeUtils.Theme.DEFAULT, ThemeUtils.getTheme());
        Intent restart = shadowOf(more).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // An equality check, so the restart intent must carry exactly these two flags and no
        // others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // Builds the restarted main screen to check it starts on the emptied store without
        // throwing.
        Robolectric.buildActivity(MainActivity.class, restart).setup();
    }

    @Test
    public void resetIsNotOfferedWhenLoggedIn() throws Exception {
        testServer.registerAndLogIn("13800000501", "secret1");
        // With a logged-in account the reset row is GONE.
        assertEquals(View.GONE, openMore().findViewById(R.id.vg_init).getVisibility());
    }
}
