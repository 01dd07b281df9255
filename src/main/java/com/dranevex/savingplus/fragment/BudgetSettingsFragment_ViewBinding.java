/*
 * Looks up every view that BudgetSettingsFragment binds, failing if one is missing or of the wrong
 * type, and assigns them to its fields. Clicks on et_input, fl_input and fl_clear_day go to the
 * fragment's onClick through debouncing listeners. unbind reverses all of this: it nulls the
 * fields, detaches the three listeners and drops the target, so it may run only once per binding.
 */
package com.dranevex.savingplus.fragment;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.CustomKeyBoard;

public class BudgetSettingsFragment_ViewBinding<T extends BudgetSettingsFragment> implements Unbinder {
  protected T target;

  private View etInputView;

  private View inputLayoutView;

  private View clearDayView;

  public BudgetSettingsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // et_input is both a bound field and a click source, so the found view is kept in etInputView
    // for unbind to detach its listener.
    view = Utils.findRequiredView(source, R.id.et_input, "field 'etInput' and method 'onClick'");
    target.etInput = Utils.castView(view, R.id.et_input, "field 'etInput'", EditText.class);
    etInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvClearDay = Utils.findRequiredViewAsType(source, R.id.tv_clear_day, "field 'tvClearDay'", TextView.class);
		target.mAccountDayText = Utils.findRequiredViewAsType(source, R.id.budget_setting_account_day_text, "field 'mAccountDayText'", TextView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", CustomKeyBoard.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", HorizontalScrollView.class);
		target.mSwitchCompat = Utils.findRequiredViewAsType(source, R.id.budget_setting_switch, "field 'mSwitchCompat'", SwitchCompat.class);
		// fl_input follows the same pattern: the view is cast into mInputLayout and also kept in
		// inputLayoutView so its listener can be cleared later.
		view = Utils.findRequiredView(source, R.id.fl_input, "field 'mInputLayout' and method 'onClick'");
		target.mInputLayout = Utils.castView(view, R.id.fl_input, "field 'mInputLayout'", FrameLayout.class);
		inputLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

    // fl_clear_day has no field on the fragment. Its view reference is kept only so unbind can
    // remove its click listener.
    view = Utils.findRequiredView(source, R.id.fl_clear_day, "method 'onClick'");
    clearDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of writing to cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etInput = null;
    target.tvClearDay = null;
		target.mAccountDayText = null;
    target.llContainer = null;
    target.keyboardView = null;
    target.mScrollView = null;
		target.mSwitchCompat = null;
		target.mInputLayout = null;

    // Detaching the listeners means these views no longer refer to the fragment through the
    // anonymous DebouncingOnClickListener instances.
    etInputView.setOnClickListener(null);
    etInputView = null;
		inputLayoutView.setOnClickListener(null);
		inputLayoutView = null;
    clearDayView.setOnClickListener(null);
    clearDayView = null;

    this.target = null;
  }
}
