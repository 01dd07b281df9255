/*
 * Runs MainActivity against the test server to check that records reach and leave the device with
 * no other screen opened. One test checks that the screen's start, and then a pull-down drag on
 * the Detail list, bring in records uploaded elsewhere and upload one made here. The other checks
 * that a Wi-Fi connected broadcast uploads a record made after the start-up sync. Each test logs
 * in through TestServer first and waits on its network helpers before any assertion.
 */
package com.dranevex.savingplus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    @Rule
    public TestServer testServer = new TestServer();

    /** Drags the Detail tab's list down and lets go, as the user pulls to sync. */
    private static void pullDown(RecyclerView list) {
        // All three events share one down time. The finger moves 350 px, from y=50 to y=400, and
        // the events are dispatched straight to the list.
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    @Test
    public void mainScreenStartAndPullGestureSyncWithAnotherDevice() throws Exception {
        testServer.registerAndLogIn("13800000041", "secret41");
        Screens.uploadedElsewhere("first-elsewhere", 4200);
        Screens.addRecord("made-here", 300, SPApplication.getCurrentUserId());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rcv_container);
        // The start-up sync must have ended before the checks, or the other device's record may
        // not be stored yet.
        TestServer.waitForNetwork();
        assertNotNull(Screens.record("first-elsewhere"));
        assertFalse(Screens.record("made-here").isDirty());
        // Counted after the first sync, so the later +1 is the second pull's record alone.
        int shown = list.getAdapter().getItemCount();

        Screens.uploadedElsewhere("second-elsewhere", 900);
        pullDown(list);
        // The pulled toast is the sign that the pull has ended.
        TestServer.waitFor(() -> main.getString(R.string.book_list_pulled).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Screens.record("second-elsewhere"));
        // Idling runs whatever is still queued on the main looper before the list is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void connectingToWifiUploadsWhatChangedMeanwhile() throws Exception {
        testServer.registerAndLogIn("13800000042", "secret42");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitForNetwork();
        // Added only after the start-up sync has ended, so only the Wi-Fi broadcast can upload it.
        Screens.addRecord("made-offline", 700, SPApplication.getCurrentUserId());

        Intent wifi = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifi.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(wifi);
        TestServer.waitForNetwork();
        assertFalse(Screens.record("made-offline").isDirty());
    }
}
