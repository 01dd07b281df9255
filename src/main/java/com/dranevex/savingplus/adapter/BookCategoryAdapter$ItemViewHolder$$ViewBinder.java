package com.dranevex.savingplus.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dranevex.savingplus.R;

// Generated code from Butter Knife. Do not modify!
public class BookCategoryAdapter$ItemViewHolder$$ViewBinder<T extends com.dranevex.savingplus.adapter.BookCategoryAdapter.ItemViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Both views must exist in item_book_type; a missing one throws when a holder is created.
    view = finder.findRequiredView(source, R.id.iv_book_img, "field 'ivBookImg'");
    target.ivBookImg = finder.castView(view, R.id.iv_book_img, "field 'ivBookImg'");
    view = finder.findRequiredView(source, R.id.tv_book_title, "field 'tvBookTitle'");
    target.tvBookTitle = finder.castView(view, R.id.tv_book_title, "field 'tvBookTitle'");
  }

  @Override public void unbind(T target) {
    // Only the two fields are cleared; the views keep their state.
    target.ivBookImg = null;
    target.tvBookTitle = null;
  }
}
