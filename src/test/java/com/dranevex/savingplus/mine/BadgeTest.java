/*
 * Tests the badge screens against the test server: claiming an achieved badge and sharing it, the
 * states of achieved and unachieved badges, a claim the server refuses, an expired session, and
 * how BadgePagerAdapter splits badges into pages. Most tests first log in and sync one record up,
 * so the server counts a badge as achieved. They then open a badge screen, wait for its counts to
 * arrive, and work through the grid and the BadgeDetailDialog it opens. Sharing is checked through
 * the last request recorded by WXAPIFactory and by the QQ API from ShareUtils.
 */
package com.dranevex.savingplus.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.account.Screens;
import com.dranevex.savingplus.activity.BadgeActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.MyBadgeActivity;
import com.dranevex.savingplus.adapter.BadgePagerAdapter;
import com.dranevex.savingplus.bean.BadgeBean;
import com.dranevex.savingplus.dialog.BadgeDetailDialog;
import com.dranevex.savingplus.fragment.MineFragment;
import com.dranevex.savingplus.model.User;
import com.dranevex.savingplus.retrofit.BadgeApi;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.util.ShareUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;


@RunWith(RobolectricTestRunner.class)
public class BadgeTest {
    @Rule
    public TestServer testServer = new TestServer();

    /** Logs in and syncs one record up, which achieves the server's "First record" badge. */
    private void logInWithOneSyncedRecord(String phone) throws Exception {
        // Categories are seeded and the user logged in before the record is added under the
        // current user's id and pushed up.
        SyncManager.seedCategories();
        testServer.registerAndLogIn(phone, "secret1");
        Screens.addRecord("badge-record", 100, SPApplication.getCurrentUserId());
        Screens.syncUp();
    }

    /** The grid cell of the badge with this name, as the badge screen lays it out. */
    private static View badgeCell(Activity activity, String name) {
        ArrayList<View> found = new ArrayList<>();
        // Searches every view under the window for the text, then climbs from the first match to
        // the view directly under a GridView. The name must appear inside a grid, or the lookup
        // fails.
        activity.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View cell = found.get(0);
        while (!(cell.getParent() instanceof GridView)) {
            cell = (View) cell.getParent();
        }
        return cell;
    }

    @Test
    public void achievedBadgeIsClaimedThenShared() throws Exception {
        logInWithOneSyncedRecord("13800000301");
        MainActivity main = MineTabTest.startMain();
        MineFragment mine = MineTabTest.openMineTab(main);
        // Tapping the badges row yields a start intent; the test builds the BadgeActivity from it
        // so the result can be handed back later.
        Intent open = MineTabTest.tap(main, MineTabTest.row(mine, R.id.account_balance_badges, R.id.ll_container_bottom));
        assertEquals(BadgeActivity.class.getName(), open.getComponent().getClassName());

        BadgeActivity badges = Robolectric.buildActivity(BadgeActivity.class, open).setup().get();
        TextView achieved = badges.findViewById(R.id.badge_achieved_count);
        // Waiting for the text to read 0 is how the test knows the server's counts have arrived.
        TestServer.waitFor(() -> "0".equals(achieved.getText().toString()));
        assertEquals("1", ((TextView) badges.findViewById(R.id.badge_ranking_count)).getText().toString());

        badgeCell(badges, "First record").performClick();
        BadgeDetailDialog dialog = (BadgeDetailDialog) ShadowDialog.getLatestDialog();
        TextView action = dialog.findViewById(R.id.dialog_badge_btn);
        assertEquals(badges.getString(R.string.badge_receive_badge), action.getText().toString());
        // The share row stays hidden until the badge is claimed.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_badge_share_layout).getVisibility());
        action.performClick();
        // the card flips over to its received side once the server grants the badge
        View shareRow = dialog.findViewById(R.id.dialog_badge_share_layout);
        // Waits for the server's answer to the claim.
        TestServer.waitFor(() -> shareRow.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, action.getVisibility());

        dialog.findViewById(R.id.dialog_badge_share_to_wechat_moments).performClick();
        // The Moments share targets the timeline scene and carries a non-empty thumbnail.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastReq.scene);
        assertTrue(WXAPIFactory.lastReq.message.thumbData.length > 0);
        dialog.findViewById(R.id.dialog_badge_share_to_qq_zone).performClick();
        // The QQ zone share passes the path of an image file written to disk.
        assertTrue(new File(ShareUtils.getQqApi().lastShare.getStringArrayList("imageUrl").get(0)).isFile());

        // back on the Mine tab the count comes from the server
        shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
        TextView count = MineTabTest.row(mine, R.id.account_balance_badges, 0).findViewById(R.id.tv_description_bottom);
        TestServer.waitFor(() -> main.getString(R.string.badge_count, 1).equals(count.getText().toString()));
    }

    private static BadgeActivity openBadges() {
        BadgeActivity badges = Robolectric.buildActivity(BadgeActivity.class).setup().get();
        TextView achieved = badges.findViewById(R.id.badge_achieved_count);
        // Returns once the achieved count holds any text, that is, once the server has answered.
        TestServer.waitFor(() -> achieved.getText().length() > 0);
        return badges;
    }

    @Test
    public void badgeStatesAndAClaimTheServerRefuses() throws Exception {
        logInWithOneSyncedRecord("13800000302");
        BadgeActivity badges = openBadges();
        // each group spans the screen, each badge's name fits in its column
        View cell = badgeCell(badges, "First record");
        // The group's grid spans the full window width.
        assertEquals(badges.getWindow().getDecorView().getWidth(), ((View) cell.getParent()).getWidth());
        assertTrue(cell.findViewById(R.id.badge_title).getWidth() <= cell.getWidth());
        // achieved badges carry the claim marker on the grid
        assertEquals(View.VISIBLE, badgeCell(badges, "First record").findViewById(R.id.badge_image_receive).getVisibility());
        assertEquals(View.GONE, badgeCell(badges, "Thirty records").findViewById(R.id.badge_image_receive).getVisibility());

        // not achieved: how many hold it, and the button only closes the card
        badgeCell(badges, "Thirty records").performClick();
        BadgeDetailDialog dialog = (BadgeDetailDialog) ShadowDialog.getLatestDialog();
        // For an unachieved badge, the date line shows how many users hold it.
        assertEquals(badges.getString(R.string.badge_achieve_count, 0),
                ((TextView) dialog.findViewById(R.id.dialog_badge_date)).getText().toString());
        TextView action = dialog.findViewById(R.id.dialog_badge_btn);
        assertEquals(badges.getString(R.string.go_complete), action.getText().toString());
        action.performClick();
        assertFalse(dialog.isShowing());

        // claimed meanwhile on another device: the claim fails and the next tap closes the card
        RetrofitClient.getPlainRetrofit().create(BadgeApi.class).drawBadge(
                new RetrofitClient.SignedRequestBuilder().put("badge_code", "first_record").toSignedMap()).execute();
        badgeCell(badges, "First record").performClick();
        action.performClick();
        // A refused claim changes the button text; the next tap only closes the card.
        TestServer.waitFor(() -> badges.getString(R.string.badge_receive_fail).equals(action.getText().toString()));
        action.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void expiredSessionShowsTheServerMessageAndItsButtonClosesTheScreen() throws Exception {
        User user = testServer.registerAndLogIn("13800000303", "secret1");
        // Keeps the user but swaps in an unknown session id, so the server rejects the screen's
        // request.
        SPApplication.setUserSession(user, "no-such-session");
        BadgeActivity badges = Robolectric.buildActivity(BadgeActivity.class).setup().get();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the server's message text as sent.
        assertEquals("session expired, please log in again",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The finish is processed only once the main looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(badges.isFinishing());
    }

    @Test
    public void myBadgeScreenShowsTheSameCounts() throws Exception {
        logInWithOneSyncedRecord("13800000304");
        MyBadgeActivity screen = Robolectric.buildActivity(MyBadgeActivity.class).setup().get();
        TextView achieved = screen.findViewById(R.id.badge_achieved_count);
        // Shows the same counts and claim markers as BadgeActivity.
        TestServer.waitFor(() -> "0".equals(achieved.getText().toString()));
        assertEquals(View.VISIBLE, badgeCell(screen, "First record").findViewById(R.id.badge_image_receive).getVisibility());
    }

    @Test
    public void pagesHoldNineBadgesEach() {
        BadgePagerAdapter pages = new BadgePagerAdapter(RuntimeEnvironment.getApplication());
        // With no badges there are no pages.
        assertEquals(0, pages.getCount());
        ArrayList<BadgeBean> twenty = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            twenty.add(new BadgeBean());
        }
        pages.setBadges(twenty);
        // Nine per page: 20 badges fill 9 + 9 + 2, giving three pages.
        assertEquals(3, pages.getCount());
        assertEquals(9, pages.getBadgesForPage(1).size());
        // Page 2 starts at index 18, which is 2 × 9.
        assertSame(twenty.get(18), pages.getBadgesForPage(2).get(0));
        assertEquals(2, pages.getBadgesForPage(2).size());
    }
}
