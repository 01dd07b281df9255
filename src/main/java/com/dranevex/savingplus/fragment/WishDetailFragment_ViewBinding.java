/*
 * Attaches WishDetailFragment to its layout. It looks up each bound view by id, casts it and
 * stores it on the fragment, and gives the picture, close, modify and delete views a click
 * listener that calls the fragment's onClick. Those four views are also kept here so unbind can
 * detach their listeners. unbind clears the eleven fragment fields and the four listeners and may
 * run only once; the fragment calls it from onDestroyView.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.PercentRingView;
import com.makeramen.roundedimageview.RoundedImageView;

public class WishDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind. The anonymous listeners capture the constructor's target parameter, so
   * only removing them frees the fragment from the views.
   */
  private WishDetailFragment target;

  private View viewPicDetail;

  private View viewClose;

  private View viewModify;

  private View viewDelete;

  public WishDetailFragment_ViewBinding(final WishDetailFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
    // Clickable views are found once and reused for the typed field, the listener and the stored
    // reference; the lookup string names both the field and the method for error messages.
    view = Utils.findRequiredView(source, R.id.iv_pic_detail, "field 'ivPicDetail' and method 'onClick'");
    target.ivPicDetail = Utils.castView(view, R.id.iv_pic_detail, "field 'ivPicDetail'", RoundedImageView.class);
    viewPicDetail = view;
    // Every listener calls the same onClick, which switches on the view id; its @OnClick list
    // names exactly these four ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvFinishTime = Utils.findRequiredViewAsType(source, R.id.tv_finish_time, "field 'tvFinishTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mActionClose' and method 'onClick'");
    target.mActionClose = Utils.castView(view, R.id.iv_close, "field 'mActionClose'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.prvPercent = Utils.findRequiredViewAsType(source, R.id.prv_percent, "field 'prvPercent'", PercentRingView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_modify, "field 'mActionModify' and method 'onClick'");
    target.mActionModify = Utils.castView(view, R.id.iv_modify, "field 'mActionModify'", ImageView.class);
    viewModify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.wish_detail_action_delete, "field 'mActionDelete' and method 'onClick'");
    target.mActionDelete = Utils.castView(view, R.id.wish_detail_action_delete, "field 'mActionDelete'", ImageView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Has no listener. setFulfilled only toggles its visibility.
    target.mActionModifyParent = Utils.findRequiredViewAsType(source, R.id.wish_detail_action_modify_parent, "field 'mActionModifyParent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WishDetailFragment target = this.target;
    // The target is cleared before its fields, so a second unbind throws instead of nulling twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvPercent = null;
    target.ivPicDetail = null;
    target.tvDescription = null;
    target.tvFinishTime = null;
    target.mActionClose = null;
    target.prvPercent = null;
    target.tvAmount = null;
    target.mActionModify = null;
    target.mActionDelete = null;
    target.mActionModifyParent = null;

    // Removing the listeners drops the views' references to the fragment through this binding.
    viewPicDetail.setOnClickListener(null);
    viewPicDetail = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewModify.setOnClickListener(null);
    viewModify = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
