/*
 * Robolectric tests that drive the Mine tab as a user would. Each test starts the main screen and
 * taps the fourth bottom tab to reach the MineFragment. It then taps rows and checks the intent
 * that each tap started. The static helpers (startMain, openTab, openMineTab, row, tap) are shared
 * with MoreTest and ThemeTest, so changing how they find views or read started intents affects all
 * three files. Login state comes from the TestServer rule and SPApplication, and unread feedback
 * from the static FeedbackAPI fields; each test sets these before the main screen starts.
 */
package com.dranevex.savingplus.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.AccountDetailActivity;
import com.dranevex.savingplus.activity.AccountingSettingActivity;
import com.dranevex.savingplus.activity.ChangeThemeActivity;
import com.dranevex.savingplus.activity.LoginActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.MonthlyBalanceActivity;
import com.dranevex.savingplus.activity.MoreActivity;
import com.dranevex.savingplus.activity.WebViewActivity;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.fragment.MineFragment;
import com.dranevex.savingplus.model.User;
import com.dranevex.savingplus.widget.bottomtab.BottomTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Rule
    public TestServer testServer = new TestServer();

    public static MainActivity startMain() {
        // setup() runs the activity through create, start and resume, so its views and first
        // fragment exist when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a tab of the main screen and returns its page of the given type. */
    public static <T extends Fragment> T openTab(MainActivity main, int index, Class<T> type) {
        BottomTabLayout tabs = main.findViewById(R.id.tab_layout);
        ((View) tabs.getTab(index)).performClick();
        // Runs work that the click posted to the main looper, such as a fragment commit, so the
        // new page is in the fragment manager before the scan.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first fragment of the type in the manager's order; if none matches, the test
        // fails through the AssertionError below rather than getting null.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static MineFragment openMineTab(MainActivity main) {
        // Index 3 is zero-based, so this taps the fourth tab.
        return openTab(main, 3, MineFragment.class);
    }

    /** A row of the Mine tab: the top or bottom half (or the whole) of one of its groups. */
    static View row(MineFragment mine, int group, int half) {
        View groupView = mine.getView().findViewById(group);
        // Passing 0 as half returns the whole group, e.g. row(mine, R.id.account_more, 0); any
        // other value must be a child id such as ll_container_top or ll_container_bottom.
        return half == 0 ? groupView : groupView.findViewById(half);
    }

    /** Taps the view and returns the activity the tap started from the given one. */
    static Intent tap(Activity from, View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started, so callers that chain getComponent() fail with a NullPointerException if a tap
        // opens nothing.
        return shadowOf(from).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutHeaderAndRowsOpenTheirScreens() throws Exception {
        MainActivity main = startMain();
        MineFragment mine = openMineTab(main);
        View root = mine.getView();
        // With no user set, the nickname slot shows the not_login string and the go-to-login label
        // is visible.
        assertEquals(main.getString(R.string.not_login), text(root, R.id.tv_nick_name));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_goto_login).getVisibility());
        // the badge row is for logged-in users only
        assertEquals(View.GONE, row(mine, R.id.account_balance_badges, R.id.ll_container_bottom).getVisibility());

        // The login intent is kept because receiveResult below needs this same intent to match the
        // request it answers.
        Intent login = tap(main, root.findViewById(R.id.rl_account));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(MonthlyBalanceActivity.class.getName(),
                tap(main, row(mine, R.id.account_balance_badges, R.id.ll_container_top)).getComponent().getClassName());
        assertEquals(ChangeThemeActivity.class.getName(),
                tap(main, row(mine, R.id.account_theme_and_accounting, R.id.ll_container_top)).getComponent().getClassName());
        assertEquals(AccountingSettingActivity.class.getName(),
                tap(main, row(mine, R.id.account_theme_and_accounting, R.id.ll_container_bottom)).getComponent().getClassName());
        // The bottom half of the feedback group opens a WebViewActivity on the welfare_url string,
        // passed in the web_view_url extra.
        Intent welfare = tap(main, row(mine, R.id.account_feedback_and_unlock, R.id.ll_container_bottom));
        assertEquals(WebViewActivity.class.getName(), welfare.getComponent().getClassName());
        assertEquals(main.getString(R.string.welfare_url), welfare.getStringExtra("web_view_url"));
        assertEquals(MoreActivity.class.getName(), tap(main, row(mine, R.id.account_more, 0)).getComponent().getClassName());

        // another screen asks for the login page through the bus
        EventBus.getInstance().post("go_to_login");
        // Idles so that a bus delivery posted to the main looper reaches the fragment before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // back from a successful login the header shows the user
        testServer.registerAndLogIn("13800000202", "secret1");
        // Answers the request from the captured login intent with RESULT_OK, and the header then
        // hides the login label as INVISIBLE rather than GONE.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.tv_goto_login).getVisibility());
    }

    @Test
    public void loggedInHeaderOpensTheAccountAndLogoutResetsIt() throws Exception {
        // The user is set before startMain, so the fragment sees a logged-in user from its first
        // layout and shows the nickname Ann.
        User user = testServer.registerAndLogIn("13800000201", "secret1");
        user.nickname = "Ann";
        SPApplication.setUser(user);
        MainActivity main = startMain();
        MineFragment mine = openMineTab(main);
        View root = mine.getView();
        assertEquals("Ann", text(root, R.id.tv_nick_name));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.tv_goto_login).getVisibility());
        assertEquals(View.VISIBLE, row(mine, R.id.account_balance_badges, R.id.ll_container_bottom).getVisibility());
        assertEquals(AccountDetailActivity.class.getName(), tap(main, root.findViewById(R.id.rl_account)).getComponent().getClassName());

        // The session is cleared before the broadcast, so when the fragment refreshes on
        // login_status_changed it reads a logged-out state and resets the nickname and the badge
        // count to 0.
        SPApplication.setUserSession(null, null);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("login_status_changed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.not_login), text(root, R.id.tv_nick_name));
        assertEquals(main.getString(R.string.badge_count, 0),
                text(row(mine, R.id.account_balance_badges, 0), R.id.tv_description_bottom));
    }

    @Test
    public void feedbackRowOpensTheFeedbackPageAndUnreadRepliesShowRedDots() {
        // Set before the main screen starts, so the first refresh sees two unread replies and
        // shows both the row dot and the tab dot.
        FeedbackAPI.unreadCount = 2;
        MainActivity main = startMain();
        MineFragment mine = openMineTab(main);
        View feedback = row(mine, R.id.account_feedback_and_unlock, 0);
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.tv_description_top).getVisibility());
        ViewGroup mineTab = (ViewGroup) ((BottomTabLayout) main.findViewById(R.id.tab_layout)).getTab(3);
        // The tab's dot is taken to be its last child view.
        assertEquals(View.VISIBLE, mineTab.getChildAt(mineTab.getChildCount() - 1).getVisibility());

        feedback.findViewById(R.id.ll_container_top).performClick();
        // The feedback page must be opened from the main activity itself.
        assertSame(main, FeedbackAPI.lastOpenedFrom);

        // the replies are read: the next refresh hides both dots
        FeedbackAPI.unreadCount = 0;
        // Making the fragment visible again triggers the refresh that reads the new unread count
        // of 0.
        mine.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, feedback.findViewById(R.id.tv_description_top).getVisibility());
        assertEquals(View.INVISIBLE, mineTab.getChildAt(mineTab.getChildCount() - 1).getVisibility());
    }
}
