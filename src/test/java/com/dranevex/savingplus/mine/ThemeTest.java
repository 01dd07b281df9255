/*
 * Robolectric tests for the theme picker. The first test picks a tile while logged in and checks
 * three things: the theme is stored locally, the server holds it after a fresh login, and leaving
 * the screen restarts the main screen in that theme. The second test goes through every tile,
 * leaves after returning to the theme the screen opened with, and checks that an unknown stored
 * theme name reads as the default. serverTheme logs in again over Retrofit, synchronously on the
 * test thread, to read the theme the server stored.
 */
package com.dranevex.savingplus.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.ChangeThemeActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.fragment.MineFragment;
import com.dranevex.savingplus.retrofit.CommonResult;
import com.dranevex.savingplus.retrofit.UserApi;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.widget.bottomtab.BottomTabLayout;
import com.dranevex.savingplus.widget.bottomtab.YellowTabItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    @Rule
    public TestServer testServer = new TestServer();

    /** The theme the server holds for the account, as a fresh login returns it. */
    private static String serverTheme(String phone, String password) {
        try {
            // The login request is built as a signed map with the password encrypted by the same
            // builder helper, and execute() blocks until the response arrives.
            CommonResult result = RetrofitClient.getPlainRetrofit().create(UserApi.class).login(
                    new RetrofitClient.SignedRequestBuilder().put("phone", phone)
                            .put("password", RetrofitClient.SignedRequestBuilder.encryptPassword(password)).toSignedMap())
                    .execute().body();
            // Reads data.user.app_theme from the login result; a null body or a missing field
            // throws rather than returning.
            return result.data.getAsJsonObject("user").get("app_theme").getAsString();
        } catch (IOException e) {
            // A network failure becomes a test failure, so callers need not handle IOException.
            throw new AssertionError(e);
        }
    }

    private static boolean inUse(ChangeThemeActivity screen, int tile) {
        View item = screen.findViewById(tile);
        // A tile counts as in use only when its tick is visible and its label reads already_use;
        // each check alone could miss a half-updated tile.
        return item.findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE
                && screen.getString(R.string.already_use).equals(((TextView) item.findViewById(R.id.tv_start_use)).getText().toString());
    }

    @Test
    public void pickedThemeIsStoredSentAndTheMainScreenRestartsInIt() throws Exception {
        testServer.registerAndLogIn("13800000401", "secret1");
        MainActivity main = MineTabTest.startMain();
        MineFragment mine = MineTabTest.openMineTab(main);
        Intent open = MineTabTest.tap(main, MineTabTest.row(mine, R.id.account_theme_and_accounting, R.id.ll_container_top));
        ChangeThemeActivity screen = Robolectric.buildActivity(ChangeThemeActivity.class, open).setup().get();
        assertTrue(inUse(screen, R.id.theme_default));

        screen.findViewById(R.id.theme_yellow).performClick();
        // The new theme is readable right after the click, so it is stored without waiting on the
        // server.
        assertEquals(ThemeUtils.Theme.YELLOW, ThemeUtils.getTheme());
        assertTrue(inUse(screen, R.id.theme_yellow));
        assertTrue(!inUse(screen, R.id.theme_default));
        // The upload is not checked right after the click; the condition that a fresh login
        // reports YELLOW is handed to TestServer.waitFor instead.
        TestServer.waitFor(() -> "YELLOW".equals(serverTheme("13800000401", "secret1")));

        screen.onBackPressed();
        // Going back after a change starts the main screen in a fresh task instead of just
        // finishing.
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        MainActivity themed = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // In the yellow theme the fourth tab is a YellowTabItem and theme_main_color resolves to
        // the orange color resource.
        assertTrue(((BottomTabLayout) themed.findViewById(R.id.tab_layout)).getTab(3) instanceof YellowTabItem);
        assertEquals(ContextCompat.getColor(themed, R.color.orange),
                ThemeUtils.resolveThemeAttr(themed.getTheme(), R.attr.theme_main_color));
    }

    @Test
    public void eachTileStoresItsThemeAndBackWithoutAChangeJustCloses() {
        // Built without an intent or a login; nothing here depends on the server.
        ChangeThemeActivity screen = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
        // The two arrays pair by index; the default tile comes last so the screen ends on the
        // theme it opened with.
        int[] tiles = {R.id.theme_macarons, R.id.theme_nordic, R.id.theme_yellow, R.id.theme_default};
        ThemeUtils.Theme[] themes = {ThemeUtils.Theme.MACARONS, ThemeUtils.Theme.NORDIC, ThemeUtils.Theme.YELLOW, ThemeUtils.Theme.DEFAULT};
        for (int i = 0; i < tiles.length; i++) {
            screen.findViewById(tiles[i]).performClick();
            assertEquals(themes[i], ThemeUtils.getTheme());
            assertTrue(inUse(screen, tiles[i]));
        }
        // back to the theme it opened with: nothing restarts
        screen.onBackPressed();
        // Nothing was started and the screen is finishing, so back with no net change only closes
        // it.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());

        // an unknown stored name reads as the default theme
        SharedPrefs.putString("theme", "PURPLE", false);
        assertEquals(ThemeUtils.Theme.DEFAULT, ThemeUtils.getTheme());
        // The style falls back with the theme, so an unknown name gives R.style.DefaultTheme.
        assertEquals(R.style.DefaultTheme, ThemeUtils.getThemeStyle());
    }
}
