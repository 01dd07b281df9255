/*
 * Assigns a CenterAlertDialog's view fields from a source view and routes clicks on the close icon
 * and the action button to the dialog's onClick. The constructor does the lookups and the wiring;
 * unbind reverses them once, nulling the fields and detaching both listeners. The two clickable
 * views are kept so unbind can clear their listeners.
 */
package com.dranevex.savingplus.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class CenterAlertDialog_ViewBinding implements Unbinder {
  private CenterAlertDialog target;

  private View closeImgView;
  private View btnView;

  public CenterAlertDialog_ViewBinding(final CenterAlertDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws at once if the id is absent or the view has the wrong type; the
    // quoted text names the field in that error.
    target.mTopBg = Utils.findRequiredViewAsType(source, R.id.center_alert_top_bg, "field 'mTopBg'", RoundedImageView.class);
    view = Utils.findRequiredView(source, R.id.center_alert_close, "field 'mCloseImg' and method 'onClick'");
    target.mCloseImg = Utils.castView(view, R.id.center_alert_close, "field 'mCloseImg'", ImageView.class);
    closeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.center_alert_title, "field 'mTitle'", TextView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.center_alert_message, "field 'mMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.center_alert_btn, "field 'mBtn' and method 'onClick'");
    target.mBtn = Utils.castView(view, R.id.center_alert_btn, "field 'mBtn'", Button.class);
    btnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CenterAlertDialog target = this.target;
    // A second unbind throws here instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBg = null;
    target.mCloseImg = null;
    target.mTitle = null;
    target.mMessage = null;
    target.mBtn = null;

    closeImgView.setOnClickListener(null);
    closeImgView = null;
    btnView.setOnClickListener(null);
    btnView = null;
  }
}
