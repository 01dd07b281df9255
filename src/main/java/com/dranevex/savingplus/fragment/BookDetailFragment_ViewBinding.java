/*
 * Connects BookDetailFragment's view fields to views in its inflated layout and routes clicks on
 * the thumbnail and edit icon to the fragment's onClick; unbind reverses all of it. The
 * constructor fills the fields and listeners, and unbind may run only once afterwards.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class BookDetailFragment_ViewBinding implements Unbinder {
  private BookDetailFragment target;

  /**
   * Views that carry click listeners, kept so unbind can detach them.
   */
  private View ivPicClickListener;
  private View ivModifyClickListener;

  /**
   * Each lookup is required: a missing id or wrong view type fails here, with the message naming
   * the field.
   */
  public BookDetailFragment_ViewBinding(final BookDetailFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_pic, "field 'ivPic' and method 'onClick'");
    target.ivPic = Utils.castView(view, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    ivPicClickListener = view;
    // The debouncing listener drops clicks that arrive right after another, helping keep a double
    // tap from acting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivTypeImg = Utils.findRequiredViewAsType(source, R.id.iv_type_img, "field 'ivTypeImg'", ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_modify, "field 'ivModify' and method 'onClick'");
    target.ivModify = Utils.castView(view, R.id.iv_modify, "field 'ivModify'", ImageView.class);
    ivModifyClickListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mIvDetail = Utils.findRequiredViewAsType(source, R.id.iv_pic_detail, "field 'mIvDetail'", ImageView.class);
  }

  @Override
  public void unbind() {
    BookDetailFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's hold on the old view tree.
    target.ivPic = null;
    target.tvTitle = null;
    target.ivTypeImg = null;
    target.tvDate = null;
    target.tvDescription = null;
    target.ivModify = null;
    target.mIvDetail = null;

    // Clearing the listeners stops the old views from calling back into the fragment.
    ivPicClickListener.setOnClickListener(null);
    ivPicClickListener = null;
    ivModifyClickListener.setOnClickListener(null);
    ivModifyClickListener = null;
  }
}
