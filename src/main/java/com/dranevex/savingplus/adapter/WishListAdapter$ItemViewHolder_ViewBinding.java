/*
 * Binds the nine views of a wish list item holder from its inflated view, and unbind releases
 * them. The constructor must run before the holder's fields are used. unbind may run only once,
 * because it clears target and a second call throws.
 */
package com.dranevex.savingplus.adapter;

import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.RimTextView;

public class WishListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private WishListAdapter.ItemViewHolder target;

  public WishListAdapter$ItemViewHolder_ViewBinding(WishListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each field is looked up by id and cast to its declared type; a missing view or a mismatched
    // type throws with the field's name.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.vgTop = Utils.findRequiredViewAsType(source, R.id.vg_top, "field 'vgTop'", LinearLayout.class);
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.vgMiddle = Utils.findRequiredViewAsType(source, R.id.vg_middle, "field 'vgMiddle'", PercentRelativeLayout.class);
    target.wishCompleteProgress = Utils.findRequiredViewAsType(source, R.id.wish_complete_progress, "field 'wishCompleteProgress'", RimTextView.class);
    // The finish-time field is bound from the tv_finish_time id, whose name differs from the
    // field's.
    target.tvWishFinishTime = Utils.findRequiredViewAsType(source, R.id.tv_finish_time, "field 'tvWishFinishTime'", TextView.class);
    target.tvAmountFunded = Utils.findRequiredViewAsType(source, R.id.tv_amount_funded, "field 'tvAmountFunded'", TextView.class);
  }

  @Override
  public void unbind() {
    WishListAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the views.
    target.tvTitle = null;
    target.tvDescription = null;
    target.tvAmount = null;
    target.vgTop = null;
    target.ivPic = null;
    target.vgMiddle = null;
    target.wishCompleteProgress = null;
    target.tvWishFinishTime = null;
    target.tvAmountFunded = null;
  }
}
