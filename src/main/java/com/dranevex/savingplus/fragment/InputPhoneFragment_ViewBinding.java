/*
 * Wires InputPhoneFragment's view fields to the inflated layout and routes confirm-button clicks
 * to its onClick; unbind reverses this and can run only once. Every lookup uses the required-view
 * helpers, so a missing id or a wrong view type fails at bind time rather than later.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class InputPhoneFragment_ViewBinding implements Unbinder {
    private InputPhoneFragment target;

    /**
     * Kept so unbind can detach the click listener, which holds a reference to the fragment.
     */
    private View confirmView;

    public InputPhoneFragment_ViewBinding(final InputPhoneFragment target, View source) {
        this.target = target;

        View view;
        target.etInputPhone = Utils.findRequiredViewAsType(source, R.id.et_input_password, "field 'etInputPhone'", EditText.class);
        view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'btConfirm' and method 'onClick'");
        target.btConfirm = Utils.castView(view, R.id.bt_confirm, "field 'btConfirm'", Button.class);
        confirmView = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.tvToast = Utils.findRequiredViewAsType(source, R.id.tv_toast, "field 'tvToast'", TextView.class);
    }

    @Override
    public void unbind() {
        InputPhoneFragment target = this.target;
        // Guards against a second unbind after the target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etInputPhone = null;
        target.btConfirm = null;
        target.tvToast = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
