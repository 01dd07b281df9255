/*
 * Connects ForgetPasswordFragment to its inflated layout. The constructor assigns the six view
 * fields, sends clicks on the get code and complete views to onClick and reads the stroke
 * dimension; unbind clears the view fields and listeners. ButterKnife.bind runs this constructor
 * before onCreateView styles the views, so the fields and mTVStroke are ready there.
 */
package com.dranevex.savingplus.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class ForgetPasswordFragment_ViewBinding implements Unbinder {
  private ForgetPasswordFragment target;

  private View getSmsView;

  private View completeView;

  public ForgetPasswordFragment_ViewBinding(final ForgetPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.tvToast = Utils.findRequiredViewAsType(source, R.id.tv_toast, "field 'tvToast'", TextView.class);
    target.mPhoneTV = Utils.findRequiredViewAsType(source, R.id.forget_password_phone, "field 'mPhoneTV'", TextView.class);
    target.etInputPassword = Utils.findRequiredViewAsType(source, R.id.et_input_password, "field 'etInputPassword'", EditText.class);
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", EditText.class);
    // tvGetSms is both a field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.tv_get_sms, "field 'tvGetSms' and method 'onClick'");
    target.tvGetSms = Utils.castView(view, R.id.tv_get_sms, "field 'tvGetSms'", TextView.class);
    getSmsView = view;
    // Debounced, so a quick double tap does not send two SMS code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The same holds for the complete button, which stops a double tap from sending two reset
    // requests.
    view = Utils.findRequiredView(source, R.id.bt_complete, "field 'btNext' and method 'onClick'");
    target.btNext = Utils.castView(view, R.id.bt_complete, "field 'btNext'", Button.class);
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize converts the dimension to whole pixels for the int field marked with
    // @BindDimen.
    target.mTVStroke = res.getDimensionPixelSize(R.dimen.dimen_dot_5);
  }

  @Override
  public void unbind() {
    ForgetPasswordFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToast = null;
    target.mPhoneTV = null;
    target.etInputPassword = null;
    target.etSmsCode = null;
    target.tvGetSms = null;
    // mTVStroke is a primitive and keeps its value after unbind.
    target.btNext = null;

    // Removing the listeners stops a detached view from calling onClick on the fragment.
    getSmsView.setOnClickListener(null);
    getSmsView = null;
    completeView.setOnClickListener(null);
    completeView = null;
  }
}
