/*
 * Connects an AccountBookAdapter.AccountBookViewHolder to its item view: the constructor finds the
 * icon image and the name text by id inside the given view and stores them on the holder, and
 * unbind clears them again.
 */
package com.dranevex.savingplus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class AccountBookAdapter$AccountBookViewHolder_ViewBinding implements Unbinder {
    private AccountBookAdapter.AccountBookViewHolder target;

    public AccountBookAdapter$AccountBookViewHolder_ViewBinding(AccountBookAdapter.AccountBookViewHolder target, View source) {
        this.target = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.account_book_item_icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.account_book_item_name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        AccountBookAdapter.AccountBookViewHolder target = this.target;
        // A second unbind throws, because the first call already set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.name = null;
    }
}
