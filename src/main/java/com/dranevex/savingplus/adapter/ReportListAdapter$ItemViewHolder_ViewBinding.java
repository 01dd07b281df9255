/*
 * Looks up the five views of ReportListAdapter.ItemViewHolder by id in the inflated row and stores
 * them in the holder: the row group layout, the icon, the category name, the percent and the
 * amount. unbind sets them back to null and may run only once per binding.
 */
package com.dranevex.savingplus.adapter;

import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class ReportListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ReportListAdapter.ItemViewHolder target;

  public ReportListAdapter$ItemViewHolder_ViewBinding(ReportListAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception with the quoted field name if the id is missing from the row
    // or the view is of another type.
    target.prlItemGroup = Utils.findRequiredViewAsType(source, R.id.report_item_group, "field 'prlItemGroup'", PercentRelativeLayout.class);
    target.ivTypeImg = Utils.findRequiredViewAsType(source, R.id.iv_type_img, "field 'ivTypeImg'", ImageView.class);
    target.tvRecordType = Utils.findRequiredViewAsType(source, R.id.tv_record_type, "field 'tvRecordType'", TextView.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportListAdapter.ItemViewHolder target = this.target;
    // A repeated unbind sees that target is already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prlItemGroup = null;
    target.ivTypeImg = null;
    target.tvRecordType = null;
    target.tvPercent = null;
    target.tvAmount = null;
  }
}
