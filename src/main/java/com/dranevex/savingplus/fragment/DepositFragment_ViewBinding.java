/*
 * Binds DepositFragment's annotated view fields to views found in the inflated layout and wires
 * the tv_make_wish click to its onClick. unbind reverses both steps and may run only once per
 * binding.
 */
package com.dranevex.savingplus.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class DepositFragment_ViewBinding implements Unbinder {
  private DepositFragment target;

  private View viewTvMakeWish;

  public DepositFragment_ViewBinding(final DepositFragment target, View source) {
    this.target = target;

    View view;
    target.rcvContainer = Utils.findRequiredViewAsType(source, R.id.rcv_container, "field 'rcvContainer'", RecyclerView.class);
    target.ivFish = Utils.findRequiredViewAsType(source, R.id.iv_fish, "field 'ivFish'", ImageView.class);
    target.flNoWish = Utils.findRequiredViewAsType(source, R.id.fl_no_wish, "field 'flNoWish'", FrameLayout.class);
    // Looked up as a plain View first so the same instance can receive the click listener and then
    // be cast into the field.
    view = Utils.findRequiredView(source, R.id.tv_make_wish, "field 'tvMakeWish' and method 'onClick'");
    target.tvMakeWish = Utils.castView(view, R.id.tv_make_wish, "field 'tvMakeWish'", TextView.class);
    viewTvMakeWish = view;
    // The debouncing listener drops rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    DepositFragment target = this.target;
    // A second unbind call fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvContainer = null;
    target.ivFish = null;
    target.flNoWish = null;
    target.tvMakeWish = null;

    // Removes the listener so the view no longer holds a reference back to the fragment.
    viewTvMakeWish.setOnClickListener(null);
    viewTvMakeWish = null;
  }
}
