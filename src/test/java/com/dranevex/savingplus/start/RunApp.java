package com.dranevex.savingplus.start;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.SplashActivity;
import com.dranevex.savingplus.activity.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app from its launcher activity with the stand-in server running, goes past the splash
 * and the first-run welcome pages as a user does, and prints what the main screen shows.
 * Run it (it is no test of the suite) with:
 * mvn -B -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Rule
    public TestServer testServer = new TestServer();

    @Test
    public void run() {
        SplashActivity splash = Screens.start(SplashActivity.class);
        System.out.println("Splash: " + Screens.visibleTexts(splash.getWindow().getDecorView()));
        Screens.idleFor(SplashActivity.splashDelayMillis);
        WelcomeActivity welcome = Screens.next(splash, WelcomeActivity.class);
        ViewPager pages = welcome.findViewById(R.id.viewPager);
        System.out.println("Welcome pages: " + pages.getAdapter().getCount() + "; tapping the last one");
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        Screens.idleFor(0);
        Screens.tap(currentPage(pages));
        MainActivity main = Screens.next(welcome, MainActivity.class);
        // Lets the start-up calls to the server answer, and the delayed login check run.
        Screens.settle(1500);
        Screens.idleFor(4000);
        System.out.println("Main screen:");
        for (String text : Screens.visibleTexts(main.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog over it: " + Screens.visibleTexts(dialog.getWindow().getDecorView()));
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static View currentPage(ViewPager pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no page at " + pages.getScrollX());
    }
}
