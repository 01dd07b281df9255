/*
 * Assigns the EditAccountBookDialog's input field and routes clicks on its cancel, confirm and
 * remove views to the dialog's single onClick, which tells them apart by view id. unbind, allowed
 * once, nulls the input field, detaches the three click listeners and drops the reference to the
 * dialog.
 */
package com.dranevex.savingplus.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class EditAccountBookDialog_ViewBinding implements Unbinder {
  private EditAccountBookDialog target;

  private View cancelView;
  private View confirmView;
  private View removeView;

  public EditAccountBookDialog_ViewBinding(final EditAccountBookDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id or the view is not an EditText.
    target.mInput = Utils.findRequiredViewAsType(source, R.id.edit_account_book_dialog_input, "field 'mInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.edit_account_book_dialog_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_account_book_dialog_confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_account_book_dialog_remove, "method 'onClick'");
    removeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    EditAccountBookDialog target = this.target;
    // target is nulled before the views are cleared, so a repeated call stops at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInput = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    removeView.setOnClickListener(null);
    removeView = null;
  }
}
