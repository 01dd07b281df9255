/*
 * Connects BookFragment's view fields to views in its inflated layout, sends clicks on eight of
 * them to the fragment, and reverses all of this in unbind. The constructor looks up each view by
 * id in source, checks its type, and stores it on the target. For each clickable view it also
 * keeps its own reference and installs a debouncing listener that calls target.onClick. It then
 * reads a pixel size into mPicSize. unbind may run only once; it clears the target's fields and
 * then detaches the listeners through the kept references.
 */
package com.dranevex.savingplus.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.DragGridView;
import com.dranevex.savingplus.widget.FlingStateScrollView;

public class BookFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses a null value to detect a second call.
   */
  private BookFragment target;

  /**
   * Each of these eight references is a view that got a click listener, kept so unbind can remove
   * the listener after the target's fields are nulled.
   */
  private View closeView;
  private View dateView;
  private View takePicView;
  private View inputView;
  private View addDescriptionView;
  private View doneView;
  private View thumbnailView;
  private View amountInputView;

  public BookFragment_ViewBinding(final BookFragment target, View source) {
    this.target = target;

    View view;
    // The string names the field so a missing or wrongly typed view produces an error that points
    // at the binding.
    target.rbIncome = Utils.findRequiredViewAsType(source, R.id.rb_income, "field 'rbIncome'", RadioButton.class);
    target.rbPayOut = Utils.findRequiredViewAsType(source, R.id.rb_pay_out, "field 'rbPayOut'", RadioButton.class);
    target.rgCategory = Utils.findRequiredViewAsType(source, R.id.rg_category, "field 'rgCategory'", RadioGroup.class);
    // The same local is reused for every clickable view; the description names both the field and
    // the onClick method so a lookup failure identifies either use.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    // Kept separately because unbind nulls target.ivClose before it detaches this listener.
    closeView = view;
    // Every clickable view in this class forwards to the single target.onClick, so that method has
    // to tell the views apart itself. ButterKnife's debouncing listener drops clicks that follow
    // one another in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onClick'");
    target.tvDate = Utils.castView(view, R.id.tv_date, "field 'tvDate'", TextView.class);
    dateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_take_pic, "field 'ivTakePic' and method 'onClick'");
    target.ivTakePic = Utils.castView(view, R.id.iv_take_pic, "field 'ivTakePic'", ImageView.class);
    takePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The text field also receives a click listener, so taps on it reach target.onClick as well.
    view = Utils.findRequiredView(source, R.id.et_input, "field 'etInput' and method 'onClick'");
    target.etInput = Utils.castView(view, R.id.et_input, "field 'etInput'", EditText.class);
    inputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rcvContainer = Utils.findRequiredViewAsType(source, R.id.rcv_container, "field 'rcvContainer'", DragGridView.class);
    // The stub is stored as a ViewStub, so the field refers to the stub itself and not to whatever
    // it later inflates.
    target.vsPicDetail = Utils.findRequiredViewAsType(source, R.id.vs_pic_detail, "field 'vsPicDetail'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.iv_add_description, "field 'ivAddDescription' and method 'onClick'");
    target.ivAddDescription = Utils.castView(view, R.id.iv_add_description, "field 'ivAddDescription'", ImageView.class);
    addDescriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etInputDescription = Utils.findRequiredViewAsType(source, R.id.et_input_description, "field 'etInputDescription'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'tvDone' and method 'onClick'");
    target.tvDone = Utils.castView(view, R.id.tv_done, "field 'tvDone'", TextView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llInputDescription = Utils.findRequiredViewAsType(source, R.id.ll_input_description, "field 'llInputDescription'", ViewGroup.class);
    target.keyboardview = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardview'", KeyboardView.class);
    view = Utils.findRequiredView(source, R.id.iv_thumbnail, "field 'ivThumbnail' and method 'onClick'");
    target.ivThumbnail = Utils.castView(view, R.id.iv_thumbnail, "field 'ivThumbnail'", ImageView.class);
    thumbnailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.svContainer = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'svContainer'", FlingStateScrollView.class);
    view = Utils.findRequiredView(source, R.id.rl_amount_input, "field 'rlAmountInput' and method 'onClick'");
    target.rlAmountInput = Utils.castView(view, R.id.rl_amount_input, "field 'rlAmountInput'", LinearLayout.class);
    amountInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The dimension is resolved through the source view's context, so the value is in pixels for
    // that context's display metrics and is rounded to an int.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mPicSize = res.getDimensionPixelSize(R.dimen.dimen_35);
  }

  @Override
  public void unbind() {
    BookFragment target = this.target;
    // A second unbind call fails at this point instead of nulling fields that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so the guard above also stops a nested call.
    this.target = null;

    // The target's view fields are nulled, but mPicSize keeps its value.
    target.rbIncome = null;
    target.rbPayOut = null;
    target.rgCategory = null;
    target.ivClose = null;
    target.tvDate = null;
    target.ivTakePic = null;
    target.etInput = null;
    target.rcvContainer = null;
    target.vsPicDetail = null;
    target.ivAddDescription = null;
    target.etInputDescription = null;
    target.tvDone = null;
    target.llInputDescription = null;
    target.keyboardview = null;
    target.ivThumbnail = null;
    target.svContainer = null;
    target.rlAmountInput = null;

    // Removing each listener releases the anonymous listener, which holds a reference to the
    // fragment through target.
    closeView.setOnClickListener(null);
    closeView = null;
    dateView.setOnClickListener(null);
    dateView = null;
    takePicView.setOnClickListener(null);
    takePicView = null;
    inputView.setOnClickListener(null);
    inputView = null;
    addDescriptionView.setOnClickListener(null);
    addDescriptionView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    thumbnailView.setOnClickListener(null);
    thumbnailView = null;
    amountInputView.setOnClickListener(null);
    amountInputView = null;
  }
}
