/*
 * Connects BadgeActivity's four view fields to views found by id in the given root view, and
 * clears them again on unbind. Each lookup throws if the id is missing or the view has the wrong
 * type, and the message names the field. The target reference is dropped on unbind, so a second
 * unbind throws IllegalStateException.
 */
package com.dranevex.savingplus.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class BadgeActivity_ViewBinding implements Unbinder {
  private BadgeActivity target;

  public BadgeActivity_ViewBinding(BadgeActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.badge_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.badge_achieved_count, "field 'mCount'", TextView.class);
    target.mRanking = Utils.findRequiredViewAsType(source, R.id.badge_ranking_count, "field 'mRanking'", TextView.class);
  }

  @Override
  public void unbind() {
    BadgeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields lets the null check above catch any repeated call.
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mCount = null;
    target.mRanking = null;
  }
}
