/*
 * Attaches AccountDetailFragment's four view fields to views in its layout and sends clicks on
 * five views (avatar row, nickname row, password row, bind-phone row, logout text) to the
 * fragment's single onClick. Each clickable view is held in its own field so that unbind can
 * detach its listener and drop the reference; unbind also nulls the fragment's view fields.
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

public class AccountDetailFragment_ViewBinding implements Unbinder {
  private AccountDetailFragment target;

  private View avatarView;

  private View modifyPasswordView;

  private View nicknameView;

  private View bindPhoneView;

  private View logoutView;

  public AccountDetailFragment_ViewBinding(final AccountDetailFragment target, View source) {
    this.target = target;

    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    // fl_modify_password is both a bound field and a click source, so it is looked up once and
    // then cast to FrameLayout for the field.
    view = Utils.findRequiredView(source, R.id.fl_modify_password, "field 'flModifyPassword' and method 'onClick'");
    target.flModifyPassword = Utils.castView(view, R.id.fl_modify_password, "field 'flModifyPassword'", FrameLayout.class);
    modifyPasswordView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick, and
    // onClick then tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvBindState = Utils.findRequiredViewAsType(source, R.id.tv_bind_state, "field 'tvBindState'", TextView.class);
    // The avatar, nickname, logout and bind-phone views only take clicks and have no matching
    // fragment field.
    view = Utils.findRequiredView(source, R.id.fl_avatar, "method 'onClick'");
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_nickname, "method 'onClick'");
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_bind_phone, "method 'onClick'");
    bindPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AccountDetailFragment target = this.target;
    // target is nulled below, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvNickname = null;
    target.flModifyPassword = null;
    target.tvBindState = null;

    // Clearing the listeners stops the views from keeping the fragment reachable after unbind.
    modifyPasswordView.setOnClickListener(null);
    modifyPasswordView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    bindPhoneView.setOnClickListener(null);
    bindPhoneView = null;
  }
}
