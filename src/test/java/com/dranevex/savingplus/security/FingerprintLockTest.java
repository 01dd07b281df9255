/*
 * Tests the lock screen that SecurityActivity shows when the app comes back after its timeout, and
 * the switch that registers the fingerprint lock. lockedAfterTimeout logs a user in through the
 * TestServer rule and stores the pattern and lock flags in SecuritySettings. It then runs
 * MainActivity through a stop and restart with SPApplication.lastTime moved back past the timeout,
 * and takes the SecurityActivity that the resume started. fingerprintHardware must run before
 * that, because the lock reads the shadowed package manager, fingerprint manager and keyguard when
 * it opens. The tests share the static state of SPApplication and SecuritySettings, so each one
 * sets every flag it relies on.
 */
package com.dranevex.savingplus.security;

import static com.dranevex.savingplus.account.Screens.tap;
import static com.dranevex.savingplus.account.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.account.Screens;
import com.dranevex.savingplus.activity.AccountingSettingActivity;
import com.dranevex.savingplus.activity.LoginActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.SecurityActivity;
import com.dranevex.savingplus.activity.SecuritySettingsActivity;
import com.dranevex.savingplus.fragment.FingerprintFragment;
import com.dranevex.savingplus.fragment.PatternFragment;
import com.dranevex.savingplus.util.SecuritySettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Robolectric has no fingerprint hardware unless its shadows say so, and no Android keystore at all: the
 * fingerprint screen runs up to the permission request and the enrolment check, and unlocks through the account.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLockTest {
    @Rule
    public TestServer testServer = new TestServer();

    /**
     * Sets three facts in Robolectric's shadows: the fingerprint feature, detected hardware and a
     * secure keyguard. The first test leaves it out, which is why it expects the unsecure-keyguard
     * alert.
     */
    private static void fingerprintHardware() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowFingerprintManager) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    }

    /** Logs in with the given locks set, starts the app and comes back to it after the timeout. */
    private SecurityActivity lockedAfterTimeout(String phone, boolean pattern) throws Exception {
        // Each test registers its own phone number.
        testServer.registerAndLogIn(phone, "secret");
        // The pattern is stored even when its flag is off; only setPatternSet decides whether the
        // pattern screen comes first, which the third test checks.
        SecuritySettings.savePattern("0125");
        SecuritySettings.setPatternSet(pattern);
        SecuritySettings.setFingerprintSet(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Moves the app to the background so that the restart below counts as a return.
        main.pause().stop();
        // Going back by the timeout plus one second makes the gap exceed it: with a timeout of T
        // ms, lastTime moves T + 1000 ms into the past.
        SPApplication.lastTime -= SPApplication.timeout + 1000;
        main.restart().start().resume();
        // The lock is the activity that MainActivity started on its resume.
        return Screens.next(main.get(), SecurityActivity.class);
    }

    private static AlertDialog alert(int message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog shows exactly the given string resource, so a stale
        // dialog from an earlier step cannot pass.
        assertEquals(RuntimeEnvironment.getApplication().getString(message), text(dialog.getWindow().getDecorView(), android.R.id.message));
        return dialog;
    }

    @Test
    public void withoutASecureScreenLockTheFingerprintLockOffersTheSystemSettingsOrCloses() throws Exception {
        // With the pattern off the fingerprint screen opens first, and without fingerprintHardware
        // the keyguard counts as unsecure.
        SecurityActivity lock = lockedAfterTimeout("13800000061", false);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.fingerprint_account_layout).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.fingerprint_pattern_layout).getVisibility());
        // The negative button closes the lock with RESULT_CANCELED and does not unlock.
        tap(alert(R.string.security_fingerprint_keyguard_unsecure).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lock).getResultCode());
    }

    @Test
    public void fingerprintScreenAsksForThePermissionThenTheEnrolmentAndUnlocksThroughTheAccount() throws Exception {
        fingerprintHardware();
        SecurityActivity lock = lockedAfterTimeout("13800000062", false);
        // The fingerprint screen asks for USE_FINGERPRINT before anything else.
        assertEquals(Manifest.permission.USE_FINGERPRINT,
                shadowOf(lock).getLastRequestedPermission().requestedPermissions[0]);
        // Granting only records the permission, so the fragment's result callback is then called
        // by hand.
        shadowOf(lock).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        Screens.fragment(lock, FingerprintFragment.class).onRequestPermissionsResult(1018,
                new String[]{Manifest.permission.USE_FINGERPRINT}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The shadow has no enrolled fingerprints, so the enrolment alert follows; its negative
        // button leaves the screen open.
        tap(alert(R.string.security_fingerprint_unenrolled).getButton(DialogInterface.BUTTON_NEGATIVE));

        tap(lock.findViewById(R.id.fingerprint_account));
        // Sends LoginActivity's OK result back into the lock, which then finishes with RESULT_OK.
        Screens.result(lock, LoginActivity.class, Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void patternAndFingerprintScreensSwitchByTheBus() throws Exception {
        fingerprintHardware();
        SecurityActivity lock = lockedAfterTimeout("13800000063", true);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.pattern_fingerprint_layout).getVisibility());
        // Leaves the pattern screen for the fingerprint one, whose layout offers the way back.
        tap(lock.findViewById(R.id.pattern_fingerprint));
        assertTrue(Screens.fragment(lock, FingerprintFragment.class).isResumed());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.fingerprint_pattern_layout).getVisibility());
        tap(lock.findViewById(R.id.fingerprint_pattern));
        // The way back puts a PatternFragment into fl_container again.
        assertTrue(lock.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof PatternFragment);
    }

    @Test
    public void fingerprintSwitchStartsTheRegistrationAndACancelTurnsItOff() throws Exception {
        fingerprintHardware();
        testServer.registerAndLogIn("13800000064", "secret64");
        MainActivity main = Screens.mineTab();
        ViewGroup group = main.findViewById(R.id.account_theme_and_accounting);
        // Opens the accounting settings from the Mine tab's row.
        tap(group.findViewById(R.id.ll_container_bottom));
        AccountingSettingActivity settings = Screens.next(main, AccountingSettingActivity.class);
        tap(settings.findViewById(R.id.accounting_setting_unlock));
        SecuritySettingsActivity unlockSettings = Screens.next(settings, SecuritySettingsActivity.class);
        SwitchCompat fingerprintSwitch = unlockSettings.findViewById(R.id.security_fingerprint_switch);
        // The switch is enabled because fingerprintHardware reported hardware and a secure
        // keyguard.
        assertTrue(fingerprintSwitch.isEnabled());

        tap(fingerprintSwitch);
        SecurityActivity register = Screens.next(unlockSettings, SecurityActivity.class);
        // The registration screen is started with type 5; the default of -1 would show up if the
        // extra were missing.
        assertEquals(5, register.getIntent().getIntExtra("argument_fingerprint_type", -1));
        // While registering, the account unlock row is hidden.
        assertEquals(View.GONE, register.findViewById(R.id.fingerprint_account_layout).getVisibility());
        // A canceled registration turns off both the switch and the stored setting.
        Screens.result(unlockSettings, SecurityActivity.class, Activity.RESULT_CANCELED);
        assertFalse(fingerprintSwitch.isChecked());
        assertFalse(SecuritySettings.isFingerprintSet());
    }
}
