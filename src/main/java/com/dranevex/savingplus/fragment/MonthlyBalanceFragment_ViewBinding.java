/*
 * Binds the fragment's balance list, input panel, input field and custom keyboard from its root
 * view, and nulls all four in unbind. A missing id or a wrong view type throws during binding, and
 * a second unbind throws IllegalStateException.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.CustomKeyBoard;
import de.halfbit.pinnedsection.PinnedSectionListView;

public class MonthlyBalanceFragment_ViewBinding implements Unbinder {
  private MonthlyBalanceFragment target;

  public MonthlyBalanceFragment_ViewBinding(MonthlyBalanceFragment target, View source) {
    this.target = target;

    target.mBalanceListView = Utils.findRequiredViewAsType(source, R.id.monthly_balance_pinable_list_view, "field 'mBalanceListView'", PinnedSectionListView.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.monthly_balance_input_layout, "field 'mInputLayout'", LinearLayout.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.monthly_balance_input, "field 'mInput'", EditText.class);
    target.mCustomKeyBoardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'mCustomKeyBoardView'", CustomKeyBoard.class);
  }

  @Override
  public void unbind() {
    MonthlyBalanceFragment target = this.target;
    // A null target marks bindings that are already cleared, so a repeated unbind fails instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBalanceListView = null;
    target.mInputLayout = null;
    target.mInput = null;
    target.mCustomKeyBoardView = null;
  }
}
