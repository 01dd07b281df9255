/*
 * Connects DailyLoginDialog's four view fields to views found by id in the source. Clicks on the
 * open and close views go to the dialog's onClick, each through a DebouncingOnClickListener. The
 * close view has no field in the dialog and is held only in closeView. unbind nulls the fields,
 * detaches both listeners and throws IllegalStateException if it is called again.
 */
package com.dranevex.savingplus.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.RimTextView;

public class DailyLoginDialog_ViewBinding implements Unbinder {
  private DailyLoginDialog target;

  private View openView;

  private View closeView;

  public DailyLoginDialog_ViewBinding(final DailyLoginDialog target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.daily_login_label, "field 'mTitle'", TextView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.daily_login_activity, "field 'mMessage'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.daily_login_time, "field 'mTime'", TextView.class);
    // The view found once serves both mOpen and the click listener; castView requires it to be a
    // RimTextView.
    view = Utils.findRequiredView(source, R.id.daily_login_open, "field 'mOpen' and method 'onClick'");
    target.mOpen = Utils.castView(view, R.id.daily_login_open, "field 'mOpen'", RimTextView.class);
    openView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Looked up only for its click, yet a missing id still throws.
    view = Utils.findRequiredView(source, R.id.daily_login_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DailyLoginDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first marks the binding as cleared.
    this.target = null;

    target.mTitle = null;
    target.mMessage = null;
    target.mTime = null;
    target.mOpen = null;

    openView.setOnClickListener(null);
    openView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
