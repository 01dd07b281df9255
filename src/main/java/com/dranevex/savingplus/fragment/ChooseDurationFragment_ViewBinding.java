/*
 * Connects ChooseDurationFragment's ten annotated view fields to the views in its inflated layout
 * by id, and clears them again on unbind. No listeners are attached here, because the fragment
 * wires its own in onCreateView.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class ChooseDurationFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which also marks that the bindings were cleared.
   */
  private ChooseDurationFragment target;

  public ChooseDurationFragment_ViewBinding(ChooseDurationFragment target, View source) {
    this.target = target;

    // Each lookup finds the view by id and checks its type. It throws, naming the field, if the id
    // is absent or the view is of another class, so a layout mismatch fails here instead of later.
    target.npStartYear = Utils.findRequiredViewAsType(source, R.id.np_start_year, "field 'npStartYear'", NumberPicker.class);
    target.npStartMonth = Utils.findRequiredViewAsType(source, R.id.np_start_month, "field 'npStartMonth'", NumberPicker.class);
    target.npStartDay = Utils.findRequiredViewAsType(source, R.id.np_start_day, "field 'npStartDay'", NumberPicker.class);
    target.npEndYear = Utils.findRequiredViewAsType(source, R.id.np_end_year, "field 'npEndYear'", NumberPicker.class);
    target.npEndMonth = Utils.findRequiredViewAsType(source, R.id.np_end_month, "field 'npEndMonth'", NumberPicker.class);
    target.npEndDay = Utils.findRequiredViewAsType(source, R.id.np_end_day, "field 'npEndDay'", NumberPicker.class);
    target.rbYear = Utils.findRequiredViewAsType(source, R.id.rb_year, "field 'rbYear'", RadioButton.class);
    target.rbMonth = Utils.findRequiredViewAsType(source, R.id.rb_month, "field 'rbMonth'", RadioButton.class);
    target.rbWeek = Utils.findRequiredViewAsType(source, R.id.rb_week, "field 'rbWeek'", RadioButton.class);
    target.rgCategory = Utils.findRequiredViewAsType(source, R.id.rg_category, "field 'rgCategory'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    ChooseDurationFragment target = this.target;
    // Unbinding twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view hierarchy.
    target.npStartYear = null;
    target.npStartMonth = null;
    target.npStartDay = null;
    target.npEndYear = null;
    target.npEndMonth = null;
    target.npEndDay = null;
    target.rbYear = null;
    target.rbMonth = null;
    target.rbWeek = null;
    target.rgCategory = null;
  }
}
