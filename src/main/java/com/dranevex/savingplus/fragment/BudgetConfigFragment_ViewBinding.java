/*
 * Binds BudgetConfigFragment's input, clear-day label, container, keyboard and scroll view to its
 * fields. Clicks on three views are routed to its onClick(View) through DebouncingOnClickListener.
 * The constructor needs the fragment's layout already inflated, and every lookup is required, so a
 * missing id throws. unbind nulls the fields, detaches the three listeners and then clears target,
 * so a second call throws.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.CustomKeyBoard;

/**
 * The type parameter lets a subclass of the fragment reuse this binding.
 */
public class BudgetConfigFragment_ViewBinding<T extends BudgetConfigFragment> implements Unbinder {
  protected T target;

  /**
   * This and the two fields below are kept only so unbind can remove their listeners.
   */
  private View etInputView;

  private View flInputView;

  private View flClearDayView;

  public BudgetConfigFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // et_input is both a bound field and a click source routed to onClick.
    view = Utils.findRequiredView(source, R.id.et_input, "field 'etInput' and method 'onClick'");
    // Throws if the view found for et_input is not an EditText.
    target.etInput = Utils.castView(view, R.id.et_input, "field 'etInput'", EditText.class);
    etInputView = view;
    // DebouncingOnClickListener drops a click that arrives right after another debounced click,
    // before it reaches onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners pass the clicked view, so onClick tells the sources apart by its id.
        target.onClick(p0);
      }
    });
    target.tvClearDay = Utils.findRequiredViewAsType(source, R.id.tv_clear_day, "field 'tvClearDay'", TextView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", CustomKeyBoard.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", HorizontalScrollView.class);
    // fl_input and fl_clear_day only get click listeners and have no fields; their views are kept
    // so unbind can detach the listeners.
    view = Utils.findRequiredView(source, R.id.fl_input, "method 'onClick'");
    flInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_clear_day, "method 'onClick'");
    flClearDayView = view;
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
    // Checked before anything is cleared, so a repeat call throws and changes nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etInput = null;
    target.tvClearDay = null;
    target.llContainer = null;
    target.keyboardView = null;
    target.scrollView = null;

    // The listeners capture target. Without detaching them, the views would keep the fragment
    // reachable.
    etInputView.setOnClickListener(null);
    etInputView = null;
    flInputView.setOnClickListener(null);
    flInputView = null;
    flClearDayView.setOnClickListener(null);
    flClearDayView = null;

    // Cleared last, and this is the value the null check above tests on the next call.
    this.target = null;
  }
}
