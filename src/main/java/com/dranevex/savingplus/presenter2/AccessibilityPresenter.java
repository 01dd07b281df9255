/*
 * Sends the user to system settings screens from lifecycle callbacks: accessibility settings on
 * start while the service flag is false, and the app's settings on stop while notifications are
 * disabled.
 */
package com.dranevex.savingplus.presenter2;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dranevex.savingplus.presenter.LifecycleCallback;
import com.dranevex.savingplus.service.MyAccessibilityService;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.view.RefreshView;

public class AccessibilityPresenter implements LifecycleCallback {
    private RefreshView view;
    private Context context;

    public AccessibilityPresenter(RefreshView view, Context  context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onCreate() {
        view.isSessionExpired();
    }

    @Override
    public void onStart() {
        // The static flag is checked on every start, so the settings screen opens again each time
        // until the flag becomes true.
        if (!MyAccessibilityService.connected) {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            context.startActivity(intent);
        }
    }

    @Override
    public void onStop() {
        if (!NavigationHelper.areNotificationsEnabled(context)) {
            NavigationHelper.openAppSettings(context);
        }
    }
}
