/*
 * Binds the footer row's layout, balance text and settings icon onto a
 * MonthlyBalanceFragment.FooterView, and clears those three fields again in unbind. Each lookup
 * throws if the id is absent from the footer view or the view has another type. A second unbind
 * also throws.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class MonthlyBalanceFragment$FooterView_ViewBinding implements Unbinder {
  private MonthlyBalanceFragment.FooterView target;

  public MonthlyBalanceFragment$FooterView_ViewBinding(MonthlyBalanceFragment.FooterView target,
      View source) {
    this.target = target;

    // Views are looked up inside source, the inflated footer root, not inside the fragment's own
    // layout.
    target.originalLayout = Utils.findRequiredViewAsType(source, R.id.footer_monthly_balance_original_layout, "field 'originalLayout'", LinearLayout.class);
    target.originalBalance = Utils.findRequiredViewAsType(source, R.id.footer_monthly_balance_original, "field 'originalBalance'", TextView.class);
    target.originaSetting = Utils.findRequiredViewAsType(source, R.id.footer_monthly_balance_setting, "field 'originaSetting'", ImageView.class);
  }

  @Override
  public void unbind() {
    MonthlyBalanceFragment.FooterView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at once instead of nulling the fields
    // again.
    this.target = null;

    target.originalLayout = null;
    target.originalBalance = null;
    target.originaSetting = null;
  }
}
