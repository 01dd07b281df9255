/*
 * Walks the login screen from the Mine tab against the test server and checks each page of its
 * pager. The waits on getCurrentItem show index 0 taking the phone, 1 the password, 2 registration
 * and 3 the password reset. The tests cover a known phone logging in and pulling, a new phone
 * registering, a forgotten password reset with an SMS code, phone checks that reach no server, and
 * an unreachable server. The main, login and pager fields are set only by enterPhone, so every
 * helper or wait that uses them runs after it.
 */
package com.dranevex.savingplus.account;

import static com.dranevex.savingplus.account.Screens.page;
import static com.dranevex.savingplus.account.Screens.tap;
import static com.dranevex.savingplus.account.Screens.text;
import static com.dranevex.savingplus.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.LoginActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.fragment.ForgetPasswordFragment;
import com.dranevex.savingplus.fragment.InputPasswordFragment;
import com.dranevex.savingplus.fragment.InputPhoneFragment;
import com.dranevex.savingplus.fragment.RegisterFragment;
import com.dranevex.savingplus.util.ResourceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public TestServer testServer = new TestServer();

    private MainActivity main;
    private LoginActivity login;
    private ViewPager pager;

    @Before
    public void loggedOut() {
        // Every test begins logged out, whatever login an earlier step left.
        SPApplication.clearUser();
    }

    /** From the app's start: Mine tab, the header's login entry, then the phone typed and confirmed. */
    private void enterPhone(String phone) {
        main = Screens.mineTab();
        tap(main.findViewById(R.id.rl_account));
        login = Screens.next(main, LoginActivity.class);
        pager = login.findViewById(R.id.login_view_pager);
        View phonePage = page(login, InputPhoneFragment.class);
        // On the phone page, the phone goes into the field with id et_input_password.
        type(phonePage, R.id.et_input_password, phone);
        tap(phonePage.findViewById(R.id.bt_confirm));
    }

    /**
     * Needs enterPhone to have run first, as it reads the login field.
     */
    private void logIn(String password) {
        View passwordPage = page(login, InputPasswordFragment.class);
        type(passwordPage, R.id.et_password, password);
        tap(passwordPage.findViewById(R.id.bt_login));
    }

    @Test
    public void knownPhoneLogsInClaimsTheLocalDataAndPulls() throws Exception {
        testServer.registerAndLogIn("13800000011", "secret11");
        // The record is uploaded under the registered account, then the login is cleared so the
        // screen starts logged out.
        Screens.uploadedElsewhere("from-other-device", 4200);
        SPApplication.clearUser();
        // Made with user id -1 while logged out; the last assertions expect it to carry the
        // logged-in user's id.
        Screens.addRecord("made-logged-out", 100, -1);

        enterPhone("13800000011");
        // A known phone moves the pager to the password page, index 1.
        TestServer.waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals("13800000011", text(page(login, InputPasswordFragment.class), R.id.input_password_phone));

        logIn("wrongpass");
        TestServer.waitFor(() -> "wrong password".equals(text(page(login, InputPasswordFragment.class), R.id.input_password_prompt)));
        assertFalse(SPApplication.isLoggedIn());

        logIn("secret11");
        // The pulled record is the last thing waited for; finishing, the result code and the
        // claimed record are all checked after it.
        TestServer.waitFor(() -> Screens.record("from-other-device") != null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800000011", SPApplication.getPhone());
        assertEquals(4200, Screens.record("from-other-device").getAmount());
        assertEquals(SPApplication.getCurrentUserId(), Screens.record("made-logged-out").getUserId());

        // The RESULT_OK is handed back to main, which must then hide its login prompt.
        Screens.result(main, LoginActivity.class, Activity.RESULT_OK);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_goto_login).getVisibility());
    }

    @Test
    public void newPhoneRegistersWithTheSmsCode() {
        enterPhone("13800000012");
        TestServer.waitFor(() -> pager.getCurrentItem() == 2);
        View registerPage = page(login, RegisterFragment.class);
        assertEquals("13800000012", text(registerPage, R.id.register_phone));

        // Picks a code the server did not send: if the real one is 000000 it types 111111,
        // otherwise 000000.
        type(registerPage, R.id.et_input_sms, "000000".equals(testServer.server.smsCode("13800000012")) ? "111111" : "000000");
        type(registerPage, R.id.et_input_password, "secret12");
        tap(registerPage.findViewById(R.id.bt_complete));
        TestServer.waitFor(() -> "wrong verification code".equals(text(registerPage, R.id.tv_toast)));
        // A wrong code leaves the device logged out.
        assertFalse(SPApplication.isLoggedIn());

        type(registerPage, R.id.et_input_sms, testServer.server.smsCode("13800000012"));
        tap(registerPage.findViewById(R.id.bt_complete));
        TestServer.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800000012", SPApplication.getPhone());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        testServer.registerAndLogIn("13800000013", "oldpass13");
        SPApplication.clearUser();
        enterPhone("13800000013");
        TestServer.waitFor(() -> pager.getCurrentItem() == 1);
        tap(page(login, InputPasswordFragment.class).findViewById(R.id.tv_forget_password));
        // Checked at once with no wait, since this page change follows the tap with no request.
        assertEquals(3, pager.getCurrentItem());

        View resetPage = page(login, ForgetPasswordFragment.class);
        tap(resetPage.findViewById(R.id.tv_get_sms));
        // The disabled button is waited for before the code is read from the server.
        TestServer.waitFor(() -> !resetPage.findViewById(R.id.tv_get_sms).isEnabled());
        String code = testServer.server.smsCode("13800000013");
        type(resetPage, R.id.et_sms_code, "000000".equals(code) ? "111111" : "000000");
        type(resetPage, R.id.et_input_password, "newpass13");
        tap(resetPage.findViewById(R.id.bt_complete));
        TestServer.waitFor(() -> "wrong verification code".equals(text(resetPage, R.id.tv_toast)));

        type(resetPage, R.id.et_sms_code, code);
        tap(resetPage.findViewById(R.id.bt_complete));
        // After the reset the pager returns to the password page, where the new password must
        // work.
        TestServer.waitFor(() -> pager.getCurrentItem() == 1);
        logIn("newpass13");
        TestServer.waitFor(login::isFinishing);
        assertTrue(SPApplication.isLoggedIn());
    }

    @Test
    public void phoneIsCheckedBeforeAnyRequest() {
        // A phone of spaces alone counts as empty.
        enterPhone("           ");
        View phonePage = page(login, InputPhoneFragment.class);
        assertEquals(ResourceUtils.getString2(R.string.phone_num_is_empty), text(phonePage, R.id.tv_toast));
        // Ten digits leave the confirm button disabled.
        type(phonePage, R.id.et_input_password, "1380000001");
        assertFalse(phonePage.findViewById(R.id.bt_confirm).isEnabled());
        // Eleven digits enable it, but a leading 2 fails the format check.
        type(phonePage, R.id.et_input_password, "23800000014");
        tap(phonePage.findViewById(R.id.bt_confirm));
        assertEquals(ResourceUtils.getString2(R.string.phone_num_format_is_wrong), text(phonePage, R.id.tv_toast));
        // No SMS code was issued for that phone, and the pager stays on the phone page.
        assertNull(testServer.server.smsCode("23800000014"));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void serverOutOfReachShowsTheNetworkError() {
        // Stopped before the phone is sent, so the request fails, the network error toast appears
        // and the pager stays at 0.
        testServer.server.stop();
        enterPhone("13800000015");
        TestServer.waitFor(() -> ResourceUtils.getString2(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, pager.getCurrentItem());
    }
}
