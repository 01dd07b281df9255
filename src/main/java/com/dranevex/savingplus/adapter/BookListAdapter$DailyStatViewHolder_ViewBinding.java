/*
 * Fills the five text fields of a BookListAdapter.DailyStatViewHolder from the inflated day header
 * row and clears them on unbind. This row shows a day's date and its income and outlay figures.
 * The constructor must receive the row the holder wraps, and unbind may be called once, after
 * which the holder's fields are null.
 */
package com.dranevex.savingplus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class BookListAdapter$DailyStatViewHolder_ViewBinding implements Unbinder {
    private BookListAdapter.DailyStatViewHolder target;

    public BookListAdapter$DailyStatViewHolder_ViewBinding(BookListAdapter.DailyStatViewHolder target, View source) {
        this.target = target;

        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvIncomeAmount = Utils.findRequiredViewAsType(source, R.id.tv_income_amount, "field 'tvIncomeAmount'", TextView.class);
        target.tvIncomeTitle = Utils.findRequiredViewAsType(source, R.id.tv_income_title, "field 'tvIncomeTitle'", TextView.class);
        target.tvPayOutTitle = Utils.findRequiredViewAsType(source, R.id.tv_pay_out_title, "field 'tvPayOutTitle'", TextView.class);
        target.tvPayOutAmount = Utils.findRequiredViewAsType(source, R.id.tv_pay_out_amount, "field 'tvPayOutAmount'", TextView.class);
    }

    @Override
    public void unbind() {
        BookListAdapter.DailyStatViewHolder target = this.target;
        // A second unbind finds target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDate = null;
        target.tvIncomeAmount = null;
        target.tvIncomeTitle = null;
        target.tvPayOutTitle = null;
        target.tvPayOutAmount = null;
    }
}
