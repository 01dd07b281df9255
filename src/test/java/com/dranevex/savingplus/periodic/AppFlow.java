package com.dranevex.savingplus.periodic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.AccountingSettingActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.SplashActivity;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.widget.bottomtab.BottomTabLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the app as the user does and follows the taps into the screens they start. */
final class AppFlow {
    private AppFlow() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launcher start past the welcome pages: the splash seeds the store and opens the main screen. */
    static MainActivity startApp() {
        SharedPrefs.putInt2("welcome_version", 2, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.splashDelayMillis));
        return follow(splash, MainActivity.class);
    }

    static void tap(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    /** Builds the activity that the last tap started, with the intent it was started with. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return followController(from, expected).get();
    }

    static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        idle();
        return controller;
    }

    /** Mine tab, then its accounting settings row. */
    static AccountingSettingActivity openAccountingSettings(MainActivity main) {
        ((BottomTabLayout) main.findViewById(R.id.tab_layout)).getTab(3).getView().performClick();
        idle();
        main.findViewById(R.id.account_theme_and_accounting).findViewById(R.id.ll_container_bottom).performClick();
        idle();
        return follow(main, AccountingSettingActivity.class);
    }
}
