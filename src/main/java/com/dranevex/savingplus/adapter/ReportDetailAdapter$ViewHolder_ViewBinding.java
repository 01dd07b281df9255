/*
 * Looks up the four row views of ReportDetailAdapter.ViewHolder by id in the given row view and
 * stores them in the holder's fields. unbind later sets them back to null, and a binding can be
 * unbound only once.
 */
package com.dranevex.savingplus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class ReportDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReportDetailAdapter.ViewHolder target;

  public ReportDetailAdapter$ViewHolder_ViewBinding(ReportDetailAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is absent from the row or
    // the view has another type.
    target.ivTypeImg = Utils.findRequiredViewAsType(source, R.id.iv_type_img, "field 'ivTypeImg'", ImageView.class);
    target.tvRecordType = Utils.findRequiredViewAsType(source, R.id.tv_record_type, "field 'tvRecordType'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportDetailAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTypeImg = null;
    target.tvRecordType = null;
    target.tvAmount = null;
    target.tvDescription = null;
  }
}
