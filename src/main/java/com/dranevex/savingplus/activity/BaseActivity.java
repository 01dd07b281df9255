/*
 * Base screen for the app's activities, where each lifecycle hook adds shared behaviour around the
 * platform call. onCreate applies the app theme. onResume and onPause report the screen title to
 * analytics and to MobclickAgent. onPause also stores the pause time in the static
 * SPApplication.lastTime, and the next onResume of any subclass compares it with
 * SPApplication.timeout to decide whether to open the security screen. When a pause happens with
 * the screen already off, the shared ScreenOnReceiver is registered for the screen-on broadcast.
 */
package com.dranevex.savingplus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.receiver.ScreenOnReceiver;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
    /**
     * One static instance shared by every subclass, registered from onPause only when the screen
     * is off.
     */
    public static final ScreenOnReceiver screenReceiver = new ScreenOnReceiver();

    /**
     * The flow a shared screen is opened in; BIND is the phone-binding flow.
     */
    public enum ActivityMode {
        BIND
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish() runs only when popBackStackImmediate() returns false. The item counts as handled either
                // way.
                if (!getSupportFragmentManager().popBackStackImmediate()) {
                    finish();
                }
                result = true;
                AnalyticsUtils.trackEventWithLabelRes(this, "click",
                        R.string.return_text, getTitle().toString());
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate before setContentView, so the theme is in place before
        // their layouts are inflated.
        setTheme(ThemeUtils.getThemeStyle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getTitle())) {
            AnalyticsUtils.trackEvent(this, getTitle().toString());
        }

        MobclickAgent.onResume(this);

        // With timeout at 60000 ms, a resume 61000 ms after the last pause gives 61000 > 60000 and
        // opens the security screen, while a quick switch between two screens of this app stays
        // far below it.
        if (isSessionExpired()) {
            NavigationHelper.startSecurityActivity(this);
        }
    }

    @Override
    protected void onPause() {
        // Set before anything else in onPause, so the stored time is the moment this screen left
        // the foreground.
        SPApplication.lastTime = System.currentTimeMillis();
        super.onPause();

        MobclickAgent.onPause(this);

        if (!TextUtils.isEmpty(getTitle())) {
            AnalyticsUtils.trackSimpleEvent(this, getTitle().toString());
        }

        // Paused with the screen off: listen for the screen turning on again
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // API 20 added isInteractive; older devices only offer isScreenOn.
        if (Build.VERSION.SDK_INT >= 20)
            registerScreenReceiver(pm.isInteractive());
        else
            registerScreenReceiver(pm.isScreenOn());
    }

    private void registerScreenReceiver(boolean screenOn) {
        if (!screenOn) {
            registerReceiver(screenReceiver,
                    new IntentFilter(Intent.ACTION_SCREEN_ON));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, which may already have finished the activity; getTitle
        // still returns the label for the event.
        AnalyticsUtils.trackEventWithLabelRes(this, "click",
                R.string.return_text, getTitle().toString());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        showToast(R.string.app_low_memory);
    }

    protected void showText(CharSequence text) {
        ToastUtils.showToast(this, text);
    }

    protected void showToast(int resId) {
        ToastUtils.showToastResId(this, resId);
    }

    /**
     * The comparison is strict, so a gap exactly equal to the timeout does not count as expired.
     */
    private boolean isSessionExpired() {
        long diffTime = System.currentTimeMillis() - SPApplication.lastTime;
        return diffTime > SPApplication.timeout;
    }
}
