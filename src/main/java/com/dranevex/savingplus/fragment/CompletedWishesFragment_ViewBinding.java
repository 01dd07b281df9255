/*
 * Connects CompletedWishesFragment's list and empty-state fields to views in its layout by id, and
 * nulls them on unbind, which may run only once per binding.
 */
package com.dranevex.savingplus.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class CompletedWishesFragment_ViewBinding implements Unbinder {
  private CompletedWishesFragment target;

  public CompletedWishesFragment_ViewBinding(CompletedWishesFragment target, View source) {
    this.target = target;

    // Throws, naming the field, if the layout lacks the id or holds a different view type there.
    target.rcvContainer = Utils.findRequiredViewAsType(source, R.id.rcv_container, "field 'rcvContainer'", RecyclerView.class);
    target.llNoWish = Utils.findRequiredViewAsType(source, R.id.ll_no_wish, "field 'llNoWish'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CompletedWishesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvContainer = null;
    target.llNoWish = null;
  }
}
