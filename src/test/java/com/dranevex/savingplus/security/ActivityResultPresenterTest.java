/*
 * Unit test without Robolectric for ActivityResultPresenter's handling of activity results. The
 * presenter is given a StatusView built as a dynamic proxy, which logs each method it receives as
 * a name followed by its arguments. The answer method clears that log, passes one request and
 * result code pair with null data, and joins the logged calls with commas. The test then pins the
 * exact view calls for each pair.
 */
package com.dranevex.savingplus.security;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dranevex.savingplus.presenter2.ActivityResultPresenter;
import com.dranevex.savingplus.view.StatusView;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the unlock settings do with each screen's answer: lock screens (1016, 1017, 1019, 1020) and logins (1022, 1023). */
public class ActivityResultPresenterTest {
    /**
     * The log is shared by the proxy and answer, and it is cleared before each call so the
     * returned string holds only that call's effects.
     */
    private final List<String> calls = new ArrayList<>();
    private final ActivityResultPresenter presenter = new ActivityResultPresenter((StatusView) Proxy.newProxyInstance(
            StatusView.class.getClassLoader(), new Class<?>[]{StatusView.class}, (proxy, method, args) -> {
                // Methods without parameters get null args and are logged as just their name; a
                // boolean argument shows as "[true]" through Arrays.toString.
                calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                // Returning null suits void view methods, but a proxied method with a primitive
                // return type would throw NullPointerException when the null is unboxed.
                return null;
            }));

    private String answer(int requestCode, int resultCode) {
        calls.clear();
        presenter.onActivityResult(requestCode, resultCode, null);
        return String.join(",", calls);
    }

    @Test
    public void eachAnswerTurnsTheSwitchesOrGoesOn() {
        int ok = Activity.RESULT_OK;
        int cancelled = Activity.RESULT_CANCELED;
        assertEquals("setPatternLockOn[true]", answer(1016, ok));
        assertEquals("setPatternLockOn[false]", answer(1016, cancelled));
        assertEquals("setFingerprintLockOn[true]", answer(1017, ok));
        assertEquals("setFingerprintLockOn[false]", answer(1017, cancelled));
        assertEquals("onPatternRemoved", answer(1019, ok));
        assertEquals("setPatternLockOn[true]", answer(1019, cancelled));
        assertEquals("onFingerprintRemoved", answer(1020, ok));
        assertEquals("setFingerprintLockOn[true]", answer(1020, cancelled));
        assertEquals("startPatternFlow", answer(1022, ok));
        assertEquals("setPatternLockOn[false]", answer(1022, cancelled));
        assertEquals("startFingerprintFlow", answer(1023, ok));
        assertEquals("setFingerprintLockOn[false]", answer(1023, cancelled));
        // An unknown request code, and a known one with RESULT_FIRST_USER, both leave the view
        // untouched.
        assertEquals("", answer(1026, ok));
        assertEquals("", answer(1016, Activity.RESULT_FIRST_USER));
    }
}
