/*
 * Binds the password form's three EditText fields and its Confirm button onto a
 * ModifyPasswordFragment, and routes clicks on that button to the fragment's onClick. unbind
 * reverses this once by nulling the fields and removing the click listener; a second call throws.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class ModifyPasswordFragment_ViewBinding implements Unbinder {
  private ModifyPasswordFragment target;

  private View confirmView;

  public ModifyPasswordFragment_ViewBinding(final ModifyPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.etOriginPassword = Utils.findRequiredViewAsType(source, R.id.et_origin_password, "field 'etOriginPassword'", EditText.class);
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'etNewPassword'", EditText.class);
    target.etConfirmNewPassword = Utils.findRequiredViewAsType(source, R.id.et_confirm_new_password, "field 'etConfirmNewPassword'", EditText.class);
    // The button is found as a plain View first, so the same reference can be cast into btConfirm
    // and also kept in confirmView for unbind.
    view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'btConfirm' and method 'onClick'");
    target.btConfirm = Utils.castView(view, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    confirmView = view;
    // The debouncing listener drops clicks that arrive before its posted reset runs, so rapid
    // repeat taps do not all reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPasswordFragment target = this.target;
    // A null target means the bindings were already cleared, so target also serves as the bound
    // flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etOriginPassword = null;
    target.etNewPassword = null;
    target.etConfirmNewPassword = null;
    target.btConfirm = null;

    // Removing the listener ends the anonymous listener's hold on the fragment.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
