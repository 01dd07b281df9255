/*
 * Assigns ReportFragment's five bound fields (the three radio buttons, their group and the pager)
 * from the inflated root, and clears them on unbind. Each lookup requires the view to exist with
 * the expected type and otherwise throws with the field's name. unbind throws if called a second
 * time and otherwise nulls every field.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.ExtViewPager;

public class ReportFragment_ViewBinding implements Unbinder {
  private ReportFragment target;

  public ReportFragment_ViewBinding(ReportFragment target, View source) {
    this.target = target;

    target.rbIncome = Utils.findRequiredViewAsType(source, R.id.rb_income, "field 'rbIncome'", RadioButton.class);
    target.rbPayOut = Utils.findRequiredViewAsType(source, R.id.rb_pay_out, "field 'rbPayOut'", RadioButton.class);
    target.rbTendency = Utils.findRequiredViewAsType(source, R.id.rb_tendency, "field 'rbTendency'", RadioButton.class);
    target.rgCategory = Utils.findRequiredViewAsType(source, R.id.rg_category, "field 'rgCategory'", RadioGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mViewPager'", ExtViewPager.class);
  }

  @Override
  public void unbind() {
    ReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes any later unbind fail the null check above.
    this.target = null;

    target.rbIncome = null;
    target.rbPayOut = null;
    target.rbTendency = null;
    target.rgCategory = null;
    target.mViewPager = null;
  }
}
