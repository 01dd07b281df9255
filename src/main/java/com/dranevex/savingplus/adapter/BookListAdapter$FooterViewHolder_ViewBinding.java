/*
 * Fills the footer holder's tail image and two start-date text fields from the footer row view,
 * and sets them to null on unbind. Each lookup requires its id to be in the row layout. unbind
 * clears the target reference first, so a repeat call throws IllegalStateException.
 */
package com.dranevex.savingplus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class BookListAdapter$FooterViewHolder_ViewBinding implements Unbinder {
    private BookListAdapter.FooterViewHolder target;

    public BookListAdapter$FooterViewHolder_ViewBinding(BookListAdapter.FooterViewHolder target, View source) {
        this.target = target;

        target.ivCatTail = Utils.findRequiredViewAsType(source, R.id.iv_cat_tail, "field 'ivCatTail'", ImageView.class);
        target.tvDateStartApp = Utils.findRequiredViewAsType(source, R.id.tv_date_start_app, "field 'tvDateStartApp'", TextView.class);
        target.tvDateStartAppText = Utils.findRequiredViewAsType(source, R.id.tv_date_start_app_text, "field 'tvDateStartAppText'", TextView.class);
    }

    @Override
    public void unbind() {
        BookListAdapter.FooterViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a repeated unbind stops at the check above.
        this.target = null;

        target.ivCatTail = null;
        target.tvDateStartApp = null;
        target.tvDateStartAppText = null;
    }
}
