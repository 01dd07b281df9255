/*
 * Binds the footer holder's add-wishes text, completed-wishes text and empty-state group from its
 * view, and clears those references on unbind.
 */
package com.dranevex.savingplus.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class WishListAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private WishListAdapter.FooterViewHolder target;

  public WishListAdapter$FooterViewHolder_ViewBinding(WishListAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type throws, with the field name in
    // the message.
    target.tvAddWishes = Utils.findRequiredViewAsType(source, R.id.tv_add_wishes, "field 'tvAddWishes'", TextView.class);
    target.tvCompletedWishes = Utils.findRequiredViewAsType(source, R.id.tv_completed_wishes, "field 'tvCompletedWishes'", TextView.class);
    target.llNoOngoingWish = Utils.findRequiredViewAsType(source, R.id.ll_no_ongoing_wish, "field 'llNoOngoingWish'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    WishListAdapter.FooterViewHolder target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddWishes = null;
    target.tvCompletedWishes = null;
    target.llNoOngoingWish = null;
  }
}
