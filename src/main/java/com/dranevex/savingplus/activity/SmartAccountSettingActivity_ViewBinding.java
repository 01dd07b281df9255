/*
 * Wires the smart-accounting settings screen's views into the activity's fields and sends taps on
 * the two state labels to its single onClick handler. The constructor must run after the layout is
 * inflated, because each lookup fails if its id is missing. unbind then reverses every assignment
 * exactly once. The two label views are kept in fields only so that unbind can detach their
 * listeners.
 */
package com.dranevex.savingplus.activity;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class SmartAccountSettingActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here marks the binding as already released, so a second unbind
     * throws.
     */
    private SmartAccountSettingActivity target;

    private View viewStateAccessibility;

    private View viewStateNotification;

    public SmartAccountSettingActivity_ViewBinding(final SmartAccountSettingActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'mToolbar'", Toolbar.class);
        target.mIconAccessibility = Utils.findRequiredViewAsType(source, R.id.icon_accessibility, "field 'mIconAccessibility'", ImageView.class);
        // The label is looked up once as a plain View, so the same reference can be cast into the
        // field and also receive the click listener.
        view = Utils.findRequiredView(source, R.id.state_accessibility, "field 'mStateAccessibility' and method 'onClick'");
        target.mStateAccessibility = Utils.castView(view, R.id.state_accessibility, "field 'mStateAccessibility'", TextView.class);
        viewStateAccessibility = view;
        // The debouncing listener filters rapid repeat taps. Both labels call the same
        // target.onClick, which must tell them apart by the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mIconNotification = Utils.findRequiredViewAsType(source, R.id.icon_notification, "field 'mIconNotification'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.state_notification, "field 'mStateNotification' and method 'onClick'");
        target.mStateNotification = Utils.castView(view, R.id.state_notification, "field 'mStateNotification'", TextView.class);
        viewStateNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mSmartWitch = Utils.findRequiredViewAsType(source, R.id.smart_accounting_switch, "field 'mSmartWitch'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        SmartAccountSettingActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mIconAccessibility = null;
        target.mStateAccessibility = null;
        target.mIconNotification = null;
        target.mStateNotification = null;
        target.mSmartWitch = null;

        // Removing the listeners drops the views' hold on the activity, which the anonymous
        // listener classes capture through target.
        viewStateAccessibility.setOnClickListener(null);
        viewStateAccessibility = null;
        viewStateNotification.setOnClickListener(null);
        viewStateNotification = null;
    }
}
