/*
 * Tests the update offer: the check that MainActivity runs on start and the manual one behind
 * Mine, More. offer writes the version that the test server's server object reports, and each call
 * replaces the previous one, so one test can change the answer between two checks. Dialogs come
 * after a network answer, so Screens.waitForDialog polls for them. It tells them apart by owning
 * activity, because activities of other test classes stay subscribed to the bus.
 */
package com.dranevex.savingplus.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.MoreActivity;
import com.dranevex.savingplus.fragment.MineFragment;
import com.dranevex.savingplus.fragment.MoreFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the automatic update check of the main screen and the manual one of Mine, More. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public TestServer testServer = new TestServer();

    /**
     * All four properties are overwritten on every call, so a later offer fully replaces an
     * earlier one.
     */
    private void offer(String version, boolean force) {
        testServer.server.latestVersion.addProperty("version_name", version);
        testServer.server.latestVersion.addProperty("url", "http://savings.example/savingplus-" + version + ".apk");
        testServer.server.latestVersion.addProperty("message", "Version " + version + " is out");
        testServer.server.latestVersion.addProperty("force", force);
    }

    /** Mine tab, then its "More" row: the screen whose "Check for updates" row the user taps. */
    private static MoreActivity openMore(MainActivity main) {
        // The Mine tab is the fourth tab, index 3; its More row starts MoreActivity.
        Screens.tap((View) Screens.tabs(main).getTab(3));
        Screens.tap(Screens.fragment(main, MineFragment.class).getView().findViewById(R.id.account_more));
        return Screens.next(main, MoreActivity.class);
    }

    @Test
    public void newerVersionIsOfferedAtStartAndOnRequest() {
        offer("2.10.0", false);
        MainActivity main = Screens.start(MainActivity.class);
        // The offer appears over the main screen with the server's message.
        AlertDialog offered = Screens.waitForDialog(main, AlertDialog.class);
        assertEquals("Version 2.10.0 is out", shadowOf(offered).getMessage().toString());
        // Confirming opens the download address with ACTION_VIEW.
        Screens.tap(offered.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://savings.example/savingplus-2.10.0.apk", download.getDataString());

        MoreActivity more = openMore(main);
        // The manual check offers the same version again, labelling its positive button with the
        // start_download string.
        Screens.tap(Screens.fragment(more, MoreFragment.class).getView().findViewById(R.id.vg_upgrade));
        AlertDialog again = Screens.waitForDialog(more, AlertDialog.class);
        assertEquals(more.getString(R.string.start_download), again.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Declining closes the dialog and starts no download.
        Screens.tap(again.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(again.isShowing());
        assertNull(shadowOf(more).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndTheLatestVersionIsReported() {
        offer("3.0", true);
        MainActivity main = Screens.start(MainActivity.class);
        AlertDialog forced = Screens.waitForDialog(main, AlertDialog.class);
        // A forced offer cannot be cancelled and has no negative button; the test dismisses it by
        // hand to go on.
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forced.dismiss();

        // With 2.9.0 offered, the manual check reports that the app is at the latest version
        // instead of opening a dialog.
        offer("2.9.0", false);
        MoreActivity more = openMore(main);
        // Clears earlier toasts, so that the wait below sees only the toast from this check.
        ShadowToast.reset();
        Screens.tap(Screens.fragment(more, MoreFragment.class).getView().findViewById(R.id.vg_upgrade));
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("latest"));
    }
}
