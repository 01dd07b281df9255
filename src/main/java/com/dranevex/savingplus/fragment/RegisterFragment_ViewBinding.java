/*
 * Binds RegisterFragment's views, click handlers and two dimensions from an inflated layout, and
 * clears them on unbind. Four views forward taps to the fragment's single onClick through
 * debouncing listeners. Three of them are also stored in fields, while register_zw_app only gets a
 * click handler. The dimension fields are read from the resources of the layout's context. unbind
 * may run once: it nulls the fragment's view fields and removes all four listeners, and a second
 * call throws.
 */
package com.dranevex.savingplus.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class RegisterFragment_ViewBinding implements Unbinder {
    private RegisterFragment target;

    public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
        this.target = target;

        target.etInputSms = Utils.findRequiredViewAsType(source, R.id.et_input_sms, "field 'etInputSms'", EditText.class);
        target.etInputPassword = Utils.findRequiredViewAsType(source, R.id.et_input_password, "field 'etInputPassword'", EditText.class);
        // findRequiredView keeps the raw View so its listener can be removed later; castView then
        // checks that it is a Button.
        completeView = Utils.findRequiredView(source, R.id.bt_complete, "field 'btComplete' and method 'onClick'");
        target.btComplete = Utils.castView(completeView, R.id.bt_complete, "field 'btComplete'", Button.class);
        ((View)completeView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        getSmsView = Utils.findRequiredView(source, R.id.tv_get_sms, "field 'tvGetSms' and method 'onClick'");
        target.tvGetSms = Utils.castView(getSmsView, R.id.tv_get_sms, "field 'tvGetSms'", TextView.class);
        ((View)getSmsView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        showPasswordView = Utils.findRequiredView(source, R.id.iv_show_password, "field 'ivShowPassword' and method 'onClick'");
        target.ivShowPassword = Utils.castView(showPasswordView, R.id.iv_show_password, "field 'ivShowPassword'", ImageView.class);
        ((View)showPasswordView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvToast = Utils.findRequiredViewAsType(source, R.id.tv_toast, "field 'tvToast'", TextView.class);
        target.mRegisterPhone = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'mRegisterPhone'", TextView.class);
        // Only a click handler is bound; the fragment has no field for this view.
        zwAppView = Utils.findRequiredView(source, R.id.register_zw_app, "method 'onClick'");
        ((View)zwAppView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // getDimensionPixelSize rounds each dimension to whole pixels, giving at least 1 for any
        // nonzero size.
        Resources res = source.getContext().getResources();
        target.mStrokeWidth=res.getDimensionPixelSize(R.dimen.dimen_1);
        target.mCornerRadius=res.getDimensionPixelSize(R.dimen.dimen_3);
    }

    @Override
    public void unbind() {
        RegisterFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling this first makes a second unbind fail with the message above.
        this.target = null;

        // Only view references are cleared; the two dimension ints keep their values.
        target.etInputSms = null;
        target.etInputPassword = null;
        target.btComplete = null;
        target.tvGetSms = null;
        target.ivShowPassword = null;
        target.tvToast = null;
        target.mRegisterPhone = null;

        ((View)completeView).setOnClickListener(null);
        completeView = null;
        ((View)getSmsView).setOnClickListener(null);
        getSmsView = null;
        ((View)showPasswordView).setOnClickListener(null);
        showPasswordView = null;
        ((View)zwAppView).setOnClickListener(null);
        zwAppView = null;
    }

    private View completeView;
    private View getSmsView;
    private View showPasswordView;
    private View zwAppView;
}
