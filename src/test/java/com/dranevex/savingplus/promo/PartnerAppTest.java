/*
 * Calls the rewards page's bridge method installOrLaunchZW twice and checks which activity each
 * call starts. The first call runs while the package manager knows nothing of
 * com.dranevex.zhiwang. The second runs after that package's launcher activity has been
 * registered.
 */
package com.dranevex.savingplus.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.WebViewActivity;
import com.dranevex.savingplus.start.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 38: the partner app asked for by a web page: its installer when absent, the app itself when present. */
@RunWith(RobolectricTestRunner.class)
public class PartnerAppTest {
    @Rule
    public TestServer testServer = new TestServer();
    @Test
    public void partnerAppIsInstalledWhenAbsentAndLaunchedWhenPresent() throws Exception {
        WebViewActivity page = WebPagesTest.openRewards(Screens.start(MainActivity.class));
        WebPagesTest.call(page, "installOrLaunchZW");
        // With the partner package absent, the call must start an installer view of a package
        // archive, not a launch.
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The archive is handed out as a content URI of the app's FileProvider authority, not as a
        // file path, and read permission on it is granted with the intent.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.dranevex.savingplus.file_provider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/zhiwang.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file behind that URI sits in the app's external Pictures directory. Parsing it back
        // with getPackageArchiveInfo proves that a real archive of the partner package was written
        // there.
        File copy = new File(page.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "zhiwang.apk");
        assertEquals("com.dranevex.zhiwang", page.getPackageManager().getPackageArchiveInfo(copy.getPath(), 0).packageName);

        ComponentName partner = new ComponentName("com.dranevex.zhiwang", "com.dranevex.zhiwang.MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the activity with a MAIN/LAUNCHER filter lets the package manager resolve
        // the partner's launch intent. That switches the second call from installing to launching.
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(partner);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(partner, launcher);
        WebPagesTest.call(page, "installOrLaunchZW");
        assertEquals(partner, shadowOf(page).getNextStartedActivity().getComponent());
    }
}
