/*
 * Fills a list row holder's image and title fields from the row view passed in, and empties them
 * on unbind. Unbind drops the target reference first, so a repeated call throws
 * IllegalStateException instead of clearing the holder twice.
 */
package com.dranevex.savingplus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class BookCategoryAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private BookCategoryAdapter.ItemViewHolder target;

  public BookCategoryAdapter$ItemViewHolder_ViewBinding(BookCategoryAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.ivBookImg = Utils.findRequiredViewAsType(source, R.id.iv_book_img, "field 'ivBookImg'", ImageView.class);
    // Both lookups are required, so a row layout that lacks either id, or has the wrong view type
    // under it, fails here.
    target.tvBookTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_title, "field 'tvBookTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    BookCategoryAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBookImg = null;
    target.tvBookTitle = null;
  }
}
