/*
 * Fills the seven view fields of a BookListAdapter.BookItemViewHolder from a record row view and
 * clears them again. The constructor looks up each id under the source view and stores it, cast to
 * the field's type, on the holder. unbind then sets the same fields to null and may run only once
 * per binding.
 */
package com.dranevex.savingplus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class BookListAdapter$BookItemViewHolder_ViewBinding implements Unbinder {
    private BookListAdapter.BookItemViewHolder target;

    public BookListAdapter$BookItemViewHolder_ViewBinding(BookListAdapter.BookItemViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at once if the id is absent under source or the view is not
        // of the given class, so the row layout must contain all seven ids.
        target.ivTypeImg = Utils.findRequiredViewAsType(source, R.id.iv_type_img, "field 'ivTypeImg'", ImageView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        target.ivModify = Utils.findRequiredViewAsType(source, R.id.iv_modify, "field 'ivModify'", ImageView.class);
        target.tvBookTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_title, "field 'tvBookTitle'", TextView.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
        target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        BookListAdapter.BookItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the holder reference before clearing the fields makes any later unbind call
        // fail the null check above instead of doing nothing.
        this.target = null;

        target.ivTypeImg = null;
        target.ivDelete = null;
        target.ivModify = null;
        target.tvBookTitle = null;
        target.tvAmount = null;
        target.ivPic = null;
        target.tvDescription = null;
    }
}
