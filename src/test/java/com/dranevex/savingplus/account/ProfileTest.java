/*
 * Robolectric tests of the profile screen. Each test logs in on the TestServer, opens the account
 * detail activity from the Mine tab's header, and then works on whichever fragment currently fills
 * its container. Results are read from the views, from the snackbar, from the app's current user,
 * and from a fresh server login, which reports what the server stored rather than the app's copy.
 * Requests run off the main thread, so after a save the tests poll until the profile fragment is
 * back in the container or the expected snackbar text appears.
 */
package com.dranevex.savingplus.account;

import static com.dranevex.savingplus.account.Screens.page;
import static com.dranevex.savingplus.account.Screens.tap;
import static com.dranevex.savingplus.account.Screens.text;
import static com.dranevex.savingplus.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.AccountDetailActivity;
import com.dranevex.savingplus.fragment.AccountDetailFragment;
import com.dranevex.savingplus.fragment.ModifyNicknameFragment;
import com.dranevex.savingplus.fragment.ModifyPasswordFragment;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.SharedPrefs;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public TestServer testServer = new TestServer();

    /**
     * The account detail activity opened by openProfile; every test calls openProfile before using
     * it.
     */
    private AccountDetailActivity detail;

    /** Logs in, then opens the profile from the Mine tab's header. */
    private void openProfile(String phone, String password) throws Exception {
        testServer.registerAndLogIn(phone, password);
        Activity main = Screens.mineTab();
        tap(main.findViewById(R.id.rl_account));
        detail = Screens.next(main, AccountDetailActivity.class);
    }

    /** The snackbar's text, or null while none is shown. */
    private String snackbar() {
        // The snackbar is posted to the main looper, so it is idled first; otherwise a message
        // that was just posted would not be found yet.
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar is attached to the window's view tree, so it is looked up from the decor
        // view rather than from the current fragment.
        View text = detail.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /**
     * Fills the three fields on the password page and taps confirm; the password fragment must
     * already be in the activity, or page() throws an AssertionError.
     */
    private void changePassword(String old, String next, String confirm) {
        View page = page(detail, ModifyPasswordFragment.class);
        type(page, R.id.et_origin_password, old);
        type(page, R.id.et_new_password, next);
        type(page, R.id.et_confirm_new_password, confirm);
        tap(page.findViewById(R.id.bt_confirm));
    }

    @Test
    public void nicknameAndPasswordAreChangedOnTheServer() throws Exception {
        openProfile("13800000021", "secret21");
        View profile = page(detail, AccountDetailFragment.class);
        // An account registered with a phone number shows the bound state and offers the
        // change-password entry.
        assertEquals(ResourceUtils.getString2(R.string.phone_binded), text(profile, R.id.tv_bind_state));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.fl_modify_password).getVisibility());

        tap(profile.findViewById(R.id.fl_nickname));
        type(page(detail, ModifyNicknameFragment.class), R.id.et_nickname, "Saver");
        // The toolbar's complete item is fired directly with a fake menu item, as a tap on it
        // would.
        detail.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.item_complete));
        // The save completes in the background, and a success swaps the nickname page back to the
        // profile page, so the test polls for that swap.
        TestServer.waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.fl_container)
                instanceof AccountDetailFragment);
        assertEquals("Saver", text(page(detail, AccountDetailFragment.class), R.id.tv_nickname));
        assertEquals("Saver", SPApplication.getCurrentUser().nickname);
        // A fresh login through the API returns the user the server stored, which proves the
        // nickname reached the server.
        assertEquals("Saver", Screens.serverLogin("13800000021", "secret21").data
                .getAsJsonObject("user").get("nickname").getAsString());

        tap(page(detail, AccountDetailFragment.class).findViewById(R.id.fl_modify_password));
        // A wrong old password is sent to the server; its refusal text appears in the snackbar
        // before the real password is tried.
        changePassword("notmine21", "newpass21", "newpass21");
        TestServer.waitFor(() -> "wrong password".equals(snackbar()));
        changePassword("secret21", "newpass21", "newpass21");
        TestServer.waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.fl_container)
                instanceof AccountDetailFragment);
        // Logging in with the new password succeeds only if the server stored the change.
        assertEquals("ok", Screens.serverLogin("13800000021", "newpass21").status);
    }

    /**
     * Robolectric closes a content stream through java.io internals, which Java 17 opens only with
     * --add-opens=java.base/java.io=ALL-UNNAMED on the test JVM (surefire's argLine); without it the picture
     * can't be read back and the upload ends in the network-error message; the pom sets it.
     */
    @Test
    public void avatarFromTheGalleryIsUploaded() throws Exception {
        // Opens the avatar chooser dialog and takes the gallery option, which starts the app's
        // image-pick intent.
        openProfile("13800000022", "secret22");
        tap(page(detail, AccountDetailFragment.class).findViewById(R.id.fl_avatar));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_choose_pic));

        // A 400x300 PNG is written to the cache directory to stand for the picture the gallery
        // returns.
        File picture = new File(detail.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The request intent must equal the one the app started, so it is built with the same
        // NavigationHelper call; the picked file goes back as the result's data uri.
        shadowOf(detail).receiveResult(NavigationHelper.createPickImageIntent(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The upload is finished once the app stores a non-empty avatar path in its preferences.
        TestServer.waitFor(() -> !SharedPrefs.getString("avatar_path_1", "", true).isEmpty());
        // A non-empty image key on the server proves the picture was uploaded, not just kept
        // locally.
        String key = Screens.serverLogin("13800000022", "secret22").data.getAsJsonObject("user").get("image_key").getAsString();
        assertFalse(key.isEmpty());

        // a later nickname change keeps the avatar on the server
        tap(page(detail, AccountDetailFragment.class).findViewById(R.id.fl_nickname));
        type(page(detail, ModifyNicknameFragment.class), R.id.et_nickname, "Saver");
        detail.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.item_complete));
        TestServer.waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.fl_container)
                instanceof AccountDetailFragment);
        // After the nickname save, the server must hold the new name and the same image key as
        // before.
        JsonObject onServer = Screens.serverLogin("13800000022", "secret22").data.getAsJsonObject("user");
        assertEquals("Saver", onServer.get("nickname").getAsString());
        assertEquals(key, onServer.get("image_key").getAsString());
    }

    @Test
    public void changesAreCheckedBeforeTheRequestAndTheServersAnswerIsShown() throws Exception {
        openProfile("13800000023", "secret23");
        tap(page(detail, AccountDetailFragment.class).findViewById(R.id.fl_nickname));
        View nickname = page(detail, ModifyNicknameFragment.class);
        // A nickname of only spaces counts as empty.
        type(nickname, R.id.et_nickname, "   ");
        detail.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.item_complete));
        // The snackbar is read without waiting, so the message must come from a check made before
        // any request is sent.
        assertEquals(ResourceUtils.getString2(R.string.nickname_can_not_be_empty), snackbar());

        // The session is swapped for one the server does not know, so the next save passes the
        // local checks but is refused by the server.
        SPApplication.setUserSession(SPApplication.getCurrentUser(), "no-such-session");
        type(nickname, R.id.et_nickname, "Late");
        detail.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.item_complete));
        TestServer.waitFor(() -> "session expired, please log in again".equals(snackbar()));
        // The refused save leaves the local user's nickname unchanged; here it is still the empty
        // one from registration.
        assertEquals("", SPApplication.getCurrentUser().nickname);

        // Back returns from the nickname page to the profile page.
        detail.onBackPressed();
        tap(page(detail, AccountDetailFragment.class).findViewById(R.id.fl_modify_password));
        // Each of these three attempts is read without waiting, so each rule must be checked
        // locally: six equal characters, a space in the password, and confirmation text that
        // differs.
        changePassword("secret23", "aaaaaa", "aaaaaa");
        assertEquals(ResourceUtils.getString2(R.string.password_chars_can_not_be_same), snackbar());
        changePassword("secret23", "pass word", "pass word");
        assertEquals(ResourceUtils.getString2(R.string.password_has_wrong_format), snackbar());
        changePassword("secret23", "newpass23", "newpass32");
        assertEquals(ResourceUtils.getString2(R.string.new_passwords_mismatch), snackbar());
    }
}
