/*
 * Robolectric tests of the pattern lock from end to end. They cover creating a pattern in the
 * unlock settings, unlocking after the app timeout, counting wrong attempts across screens,
 * forcing a login after too many, removing the pattern, and locking when the screen comes back on.
 * Most tests register and log in through the TestServer rule, then set SecuritySettings directly
 * or through the screens. They drive SecurityActivity with synthesized touches on its 3×3
 * GesturePatternView. The timeout is simulated by moving SPApplication.lastTime back past
 * SPApplication.timeout between stopping and restarting MainActivity. Answers from
 * SecurityActivity and LoginActivity are fed back to the screen that started them through
 * Screens.result.
 */
package com.dranevex.savingplus.security;

import static com.dranevex.savingplus.account.Screens.tap;
import static com.dranevex.savingplus.account.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dranevex.gesturelock.GesturePatternView;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.account.Screens;
import com.dranevex.savingplus.activity.AccountingSettingActivity;
import com.dranevex.savingplus.activity.LoginActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.SecurityActivity;
import com.dranevex.savingplus.activity.SecuritySettingsActivity;
import com.dranevex.savingplus.model.User;
import com.dranevex.savingplus.util.SecuritySettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    @Rule
    public TestServer testServer = new TestServer();

    /** Draws a pattern through the cells numbered row * 3 + column, as a finger does. */
    private static void draw(Activity lock, int... cells) {
        GesturePatternView view = lock.findViewById(R.id.pattern_gesture_view);
        // Each cell is a third of the view. Cell c lies in column c % 3 and row c / 3, and the
        // touch goes to the cell's centre: cell 5 gives x = 2.5w, y = 1.5h.
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // The first cell starts the gesture and the rest move through it, with event times 1
            // ms apart so the moves are ordered.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action,
                    (cells[i] % 3 + 0.5f) * w, (cells[i] / 3 + 0.5f) * h, 0));
        }
        int last = cells[cells.length - 1];
        // The finger lifts over the last cell, which ends the gesture and triggers the pattern
        // check.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + cells.length, MotionEvent.ACTION_UP,
                (last % 3 + 0.5f) * w, (last / 3 + 0.5f) * h, 0));
        // Idling runs the work the check posts, so the status text and result are current when the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String status(Activity lock) {
        return text(lock.getWindow().getDecorView(), R.id.pattern_input_error);
    }

    /** Mine tab, accounting settings, unlock settings. */
    private static SecuritySettingsActivity openUnlockSettings(Activity main) {
        ViewGroup group = main.findViewById(R.id.account_theme_and_accounting);
        // The bottom item of the Mine tab's theme-and-accounting group opens accounting settings,
        // and its unlock item opens the unlock settings.
        tap(group.findViewById(R.id.ll_container_bottom));
        AccountingSettingActivity settings = Screens.next(main, AccountingSettingActivity.class);
        tap(settings.findViewById(R.id.accounting_setting_unlock));
        return Screens.next(settings, SecuritySettingsActivity.class);
    }

    /** Logs in with the pattern 0-1-2-5 set, starts the app and comes back to it after the timeout. */
    private SecurityActivity lockedAfterTimeout(String phone) throws Exception {
        testServer.registerAndLogIn(phone, "secret");
        // The stored "0125" matches what draw(lock, 0, 1, 2, 5) enters, as the tests below show by
        // unlocking with it.
        SecuritySettings.savePattern("0125");
        SecuritySettings.setPatternSet(true);
        // Kept in the field so the controller outlives this helper; the first test uses a local of
        // the same name instead.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        mainController.pause().stop();
        // Moving lastTime back by timeout plus one second makes the elapsed time exceed the
        // timeout when the activity restarts.
        SPApplication.lastTime -= SPApplication.timeout + 1000;
        // The restart and resume of MainActivity are what start SecurityActivity.
        mainController.restart().start().resume();
        return Screens.next(mainController.get(), SecurityActivity.class);
    }

    private ActivityController<MainActivity> mainController;

    @Test
    public void patternIsCreatedThenUnlocksAfterTheTimeout() throws Exception {
        testServer.registerAndLogIn("13800000051", "secret51");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        SecuritySettingsActivity unlockSettings = openUnlockSettings(main);
        SwitchCompat patternSwitch = unlockSettings.findViewById(R.id.security_pattern_switch);
        assertFalse(patternSwitch.isChecked());
        // The fingerprint row stays GONE in this run, so only the pattern path is exercised.
        assertEquals(View.GONE, unlockSettings.findViewById(R.id.security_fingerprint_setting).getVisibility());

        tap(patternSwitch);
        SecurityActivity lock = Screens.next(unlockSettings, SecurityActivity.class);
        draw(lock, 0, 1, 2);
        // Three cells are too few when creating a pattern, and four cells are taken as a first
        // entry.
        assertEquals(lock.getString(R.string.security_pattern_cell_less_than_4), status(lock));
        draw(lock, 0, 1, 2, 5);
        assertEquals(lock.getString(R.string.security_input_pattern_again), status(lock));
        draw(lock, 0, 1, 2, 4);
        // A second entry that differs (0-1-2-4 against 0-1-2-5) starts over, so the next two draws
        // are the first entry and its confirmation.
        assertEquals(lock.getString(R.string.security_patterns_mismatch), status(lock));
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // Handing RESULT_OK back for the creation request is what turns the switch on, as code
        // 1016 does in ActivityResultPresenterTest.
        Screens.result(unlockSettings, SecurityActivity.class, Activity.RESULT_OK);
        assertTrue(patternSwitch.isChecked());
        assertTrue(SecuritySettings.isPatternSet());

        mainController.pause().stop();
        SPApplication.lastTime -= SPApplication.timeout + 1000;
        mainController.restart().start().resume();
        SecurityActivity unlock = Screens.next(main, SecurityActivity.class);
        draw(unlock, 0, 3, 6, 7);
        // One wrong unlock leaves five tries; the right pattern then finishes with OK and resets
        // the mismatch count to 0.
        assertEquals(unlock.getString(R.string.security_pattern_inputable_count, 5), status(unlock));
        draw(unlock, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertEquals(0, SecuritySettings.getMismatchedCount());
    }

    @Test
    public void wrongPatternsStillCountWhenTheLockIsOpenedAgain() throws Exception {
        SecurityActivity lock = lockedAfterTimeout("13800000057");
        draw(lock, 3, 4, 5, 8);
        lock.finish();
        // A new lock screen built from the same intent still counts the earlier miss, so the
        // second miss leaves four tries, not five.
        SecurityActivity again = Robolectric.buildActivity(SecurityActivity.class, lock.getIntent()).setup().get();
        draw(again, 3, 4, 5, 8);
        assertEquals(again.getString(R.string.security_pattern_inputable_count, 4), status(again));
    }

    @Test
    public void tooManyWrongPatternsAskForLoginAndCancellingItLogsOut() throws Exception {
        SecurityActivity lock = lockedAfterTimeout("13800000052");
        User user = SPApplication.getCurrentUser();
        String session = SPApplication.getSessionId();
        // Misses one to five show 5 down to 1 tries left, and the sixth shows a toast and starts
        // LoginActivity.
        for (int left = 5; left >= 1; left--) {
            draw(lock, 3, 4, 5, 8);
            assertEquals(lock.getString(R.string.security_pattern_inputable_count, left), status(lock));
        }
        draw(lock, 3, 4, 5, 8);
        assertEquals(lock.getString(R.string.security_pattern_too_much_wrong_inputs_when_verify),
                ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(lock).peekNextStartedActivity().getComponent().getClassName());

        // Cancelling the login logs out, finishes the lock and clears the pattern.
        Screens.result(lock, LoginActivity.class, Activity.RESULT_CANCELED);
        assertFalse(SPApplication.isLoggedIn());
        assertTrue(lock.isFinishing());
        // Restoring the saved user and session locally lets the last check confirm that the server
        // now answers this session with invalid_session.
        SPApplication.setUserSession(user, session);
        assertFalse(SecuritySettings.isPatternSet());
        TestServer.waitFor(() -> "invalid_session".equals(Screens.badges().status));
    }

    @Test
    public void patternIsRemovedOnlyByDrawingIt() throws Exception {
        testServer.registerAndLogIn("13800000053", "secret53");
        SecuritySettings.savePattern("0125");
        SecuritySettings.setPatternSet(true);
        SecuritySettingsActivity unlockSettings = openUnlockSettings(Screens.mineTab());
        SwitchCompat patternSwitch = unlockSettings.findViewById(R.id.security_pattern_switch);
        assertTrue(patternSwitch.isChecked());

        tap(patternSwitch);
        SecurityActivity lock = Screens.next(unlockSettings, SecurityActivity.class);
        draw(lock, 0, 1, 2);
        // During removal, a three-cell draw counts as a wrong attempt (five left) instead of
        // getting the too-few-cells prompt used during creation.
        assertEquals(lock.getString(R.string.security_pattern_inputable_count, 5), status(lock));
        draw(lock, 0, 1, 2, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // RESULT_OK for the removal turns the switch off and empties the saved pattern, matching
        // onPatternRemoved for code 1019.
        Screens.result(unlockSettings, SecurityActivity.class, Activity.RESULT_OK);
        assertFalse(patternSwitch.isChecked());
        assertFalse(SecuritySettings.isPatternSet());
        assertEquals("", SecuritySettings.getSavedPattern());
    }

    @Test
    public void switchAsksForLoginFirstWhenLoggedOut() {
        SPApplication.clearUser();
        SecuritySettingsActivity unlockSettings = openUnlockSettings(Screens.mineTab());
        SwitchCompat patternSwitch = unlockSettings.findViewById(R.id.security_pattern_switch);
        tap(patternSwitch);
        assertEquals(unlockSettings.getString(R.string.security_login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(unlockSettings).getNextStartedActivity().getComponent().getClassName());
        Screens.result(unlockSettings, LoginActivity.class, Activity.RESULT_CANCELED);
        assertFalse(patternSwitch.isChecked());

        tap(patternSwitch);
        // Discards the login intent started by the second tap, so the next started activity is the
        // lock screen opened after the login succeeds.
        shadowOf(unlockSettings).getNextStartedActivity();
        Screens.result(unlockSettings, LoginActivity.class, Activity.RESULT_OK);
        assertEquals(0, Screens.next(unlockSettings, SecurityActivity.class).getIntent()
                .getIntExtra("argument_pattern_type", -1));
    }

    @Test
    public void screenTurnedOnAfterAPauseWithTheScreenOffLocksAtOnce() throws Exception {
        testServer.registerAndLogIn("13800000054", "secret54");
        SecuritySettings.setPatternSet(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A non-interactive PowerManager at pause makes the later SCREEN_ON broadcast reset
        // lastTime to 0, so the resume locks at once without waiting out the timeout.
        shadowOf((PowerManager) main.get().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        main.pause();
        main.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, SPApplication.lastTime);
        main.resume();
        assertEquals(SecurityActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPatternUnlocksThroughTheLogin() throws Exception {
        SecurityActivity lock = lockedAfterTimeout("13800000055");
        draw(lock, 3, 4, 5, 8);
        // After a miss, the forget link leads to LoginActivity; a successful login finishes the
        // lock with OK, resets the count and keeps the pattern set.
        tap(lock.findViewById(R.id.pattern_forget));
        Screens.result(lock, LoginActivity.class, Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertEquals(0, SecuritySettings.getMismatchedCount());
        assertTrue(SecuritySettings.isPatternSet());
    }

    @Test
    public void removalGivesUpAfterTooManyWrongPatterns() throws Exception {
        testServer.registerAndLogIn("13800000056", "secret56");
        SecuritySettings.savePattern("0125");
        SecuritySettings.setPatternSet(true);
        SecuritySettingsActivity unlockSettings = openUnlockSettings(Screens.mineTab());
        tap(unlockSettings.findViewById(R.id.security_pattern_switch));
        SecurityActivity lock = Screens.next(unlockSettings, SecurityActivity.class);
        // Six misses while removing give up with a toast and a CANCELED result. Unlike the unlock
        // path, this keeps the pattern, the switch and the login, matching code 1019 cancelled in
        // ActivityResultPresenterTest.
        for (int i = 0; i < 6; i++) {
            draw(lock, 3, 4, 5, 8);
        }
        assertEquals(lock.getString(R.string.security_pattern_unclosed_when_close), ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isFinishing());
        Screens.result(unlockSettings, SecurityActivity.class, Activity.RESULT_CANCELED);
        assertTrue(((SwitchCompat) unlockSettings.findViewById(R.id.security_pattern_switch)).isChecked());
        assertTrue(SecuritySettings.isPatternSet());
        assertTrue(SPApplication.isLoggedIn());
    }
}
