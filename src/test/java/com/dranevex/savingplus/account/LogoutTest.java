/*
 * Robolectric tests of logging out, run against a TestServer rule that registers users and answers
 * the app's API. The first test signs in, sets per-user book and lock settings, and taps logout on
 * the account detail screen reached from the Mine tab. It then checks the local state, the
 * alarm-cancel broadcast and the main screen's login entry. Last, it puts the old session back on
 * the device and polls the server until it refuses that session. The second test gives the app a
 * session the server does not know and waits for the main screen's sync to drop the login.
 */
package com.dranevex.savingplus.account;

import static com.dranevex.savingplus.account.Screens.tap;
import static com.dranevex.savingplus.account.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.AccountDetailActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.model.User;
import com.dranevex.savingplus.receiver.DailyAccountingAlarmReceiver;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.SecuritySettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Rule
    public TestServer testServer = new TestServer();

    /**
     * The Mine tab's header counts as logged out when the login link is visible and the nickname
     * slot shows the not-logged-in string.
     */
    private static void assertLoginEntryShown(MainActivity main) {
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_goto_login).getVisibility());
        assertEquals(ResourceUtils.getString2(R.string.not_login), text(main.findViewById(R.id.rl_account), R.id.tv_nick_name));
    }

    @Test
    public void logoutClearsTheLocksAndTheUserAndTellsTheServer() throws Exception {
        User user = testServer.registerAndLogIn("13800000031", "secret31");
        String session = SPApplication.getSessionId();
        // The default books are created and claimed for this user, so the check below that the
        // empty-id book has user id -1 shows logout handed it back.
        SyncManager.createDefaultBooks();
        SyncManager.claimLocalData();
        // A book choice and both locks are set before logout, so the assertions below can see them
        // reset.
        AccountBookSettings.setAccountBookId("travel");
        SecuritySettings.setPatternSet(true);
        SecuritySettings.setFingerprintSet(true);

        MainActivity main = Screens.mineTab();
        tap(main.findViewById(R.id.rl_account));
        AccountDetailActivity detail = Screens.next(main, AccountDetailActivity.class);
        tap(detail.findViewById(R.id.tv_logout));

        assertTrue(detail.isFinishing());
        assertFalse(SPApplication.isLoggedIn());
        // The default is true, so a missing key fails this check as well: only a stored false
        // passes.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("savingplus_" + user.user_id, 0)
                .getBoolean("security_pattern_set", true));
        assertEquals("", AccountBookSettings.getAccountBookId());
        assertEquals(-1L, Realm.getDefaultInstance().where(AccountBook.class).equalTo("id", "").findFirst().getUserId());
        boolean alarmCancelled = false;
        // Every broadcast sent during the test is scanned, and one matching cancel intent for the
        // receiver is enough.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            alarmCancelled |= DailyAccountingAlarmReceiver.class.getName().equals(intent.getComponent().getClassName())
                    && "alarm_action_cancel".equals(intent.getStringExtra(DailyAccountingAlarmReceiver.class.getName()));
        }
        assertTrue(alarmCancelled);
        assertLoginEntryShown(main);

        // The old session id is restored only on the device, so badges() signs its request with
        // it; an invalid_session answer proves the server ended the session too.
        SPApplication.setUserSession(user, session);
        TestServer.waitFor(() -> "invalid_session".equals(Screens.badges().status));
    }

    @Test
    public void unknownSessionInTheMainScreensSyncShowsTheLoginEntry() throws Exception {
        User user = testServer.registerAndLogIn("13800000032", "secret32");
        // The server does not know this session, so the first sync the main screen runs is
        // refused.
        SPApplication.setUserSession(user, "no-such-session");
        MainActivity main = Screens.mineTab();
        TestServer.waitFor(() -> !SPApplication.isLoggedIn());
        // Runs what the sync's reply posted to the main thread, so the header is redrawn before it
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertLoginEntryShown(main);
    }
}
