/*
 * Assigns the CreateAccountBookDialog's input field and suggestion grid, and sends clicks on its
 * cancel and confirm views to the dialog's onClick. unbind, allowed once, clears both fields and
 * detaches the two click listeners, which are kept for that purpose.
 */
package com.dranevex.savingplus.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class CreateAccountBookDialog_ViewBinding implements Unbinder {
  private CreateAccountBookDialog target;

  private View cancelView;
  private View confirmView;

  public CreateAccountBookDialog_ViewBinding(final CreateAccountBookDialog target, View source) {
    this.target = target;

    View view;
    target.mInput = Utils.findRequiredViewAsType(source, R.id.create_account_book_dialog_input, "field 'mInput'", EditText.class);
    target.mRecommends = Utils.findRequiredViewAsType(source, R.id.create_account_book_dialog_recommend, "field 'mRecommends'", GridView.class);
    // The cancel and confirm views have no field on the dialog. They are looked up only to attach
    // a DebouncingOnClickListener, which suppresses rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.create_account_book_dialog_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_account_book_dialog_confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CreateAccountBookDialog target = this.target;
    // target is cleared first, so any later unbind fails with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInput = null;
    target.mRecommends = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
