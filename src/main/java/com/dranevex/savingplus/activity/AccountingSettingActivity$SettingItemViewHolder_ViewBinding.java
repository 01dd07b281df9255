/*
 * Connects a settings row holder to its row layout, then releases it. The constructor finds the
 * icon, title and two description views by id, only inside the given row view, and stores them in
 * the holder's fields. unbind clears those fields.
 */
package com.dranevex.savingplus.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class AccountingSettingActivity$SettingItemViewHolder_ViewBinding implements Unbinder {
  private AccountingSettingActivity.SettingItemViewHolder target;

  public AccountingSettingActivity$SettingItemViewHolder_ViewBinding(
      AccountingSettingActivity.SettingItemViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'description'", TextView.class);
    target.description1 = Utils.findRequiredViewAsType(source, R.id.tv_description_1, "field 'description1'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountingSettingActivity.SettingItemViewHolder target = this.target;
    // The binding forgets its holder before clearing the fields, so a second unbind call fails
    // here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.description = null;
    target.description1 = null;
  }
}
