/*
 * Fills the month header holder's circle view and month text from the row view, and sets both to
 * null on unbind, which may run only once.
 */
package com.dranevex.savingplus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class BookListAdapter$MonthStatViewHolder_ViewBinding implements Unbinder {
    private BookListAdapter.MonthStatViewHolder target;

    public BookListAdapter$MonthStatViewHolder_ViewBinding(BookListAdapter.MonthStatViewHolder target, View source) {
        this.target = target;

        // vCircle is a plain View field, so the untyped lookup is used and no class check is made.
        target.vCircle = Utils.findRequiredView(source, R.id.v_circle, "field 'vCircle'");
        target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
    }

    @Override
    public void unbind() {
        BookListAdapter.MonthStatViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vCircle = null;
        target.tvMonth = null;
    }
}
