/*
 * Connects AddWishFragment to its layout. The constructor finds each required view by id and
 * stores it in the fragment's fields. It also wires the picture, confirm and date views to the
 * fragment's single onClick, and reads two dimensions as pixels. unbind reverses this by setting
 * the fields to null and detaching the click listeners, and it may run only once.
 */
package com.dranevex.savingplus.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.CustomKeyBoard;

public class AddWishFragment_ViewBinding implements Unbinder {
  private AddWishFragment target;

  private View picView;

  private View confirmView;

  private View datePickerView;

  public AddWishFragment_ViewBinding(final AddWishFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id. Its message names the field and the
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.sdv_pic, "field 'ivPic' and method 'onClick'");
    target.ivPic = Utils.castView(view, R.id.sdv_pic, "field 'ivPic'", ImageView.class);
    picView = view;
    // DebouncingOnClickListener ignores clicks that arrive before an earlier click has been
    // handled. It then calls onClick, which tells the three views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etWishTitle = Utils.findRequiredViewAsType(source, R.id.et_wish_title, "field 'etWishTitle'", EditText.class);
    target.etWishAmount = Utils.findRequiredViewAsType(source, R.id.et_wish_amount, "field 'etWishAmount'", EditText.class);
    target.etWishDescription = Utils.findRequiredViewAsType(source, R.id.et_wish_description, "field 'etWishDescription'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'btConfirm' and method 'onClick'");
    target.btConfirm = Utils.castView(view, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", CustomKeyBoard.class);
    target.ivTakePic = Utils.findRequiredViewAsType(source, R.id.iv_take_pic, "field 'ivTakePic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_date_picker, "field 'tvCompleteDate' and method 'onClick'");
    target.tvCompleteDate = Utils.castView(view, R.id.tv_date_picker, "field 'tvCompleteDate'", TextView.class);
    datePickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both dimensions are converted to whole pixels using the source view's resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mPicSize = res.getDimensionPixelSize(R.dimen.dimen_100);
    target.mButtonRadius = res.getDimensionPixelSize(R.dimen.dimen_5);
  }

  @Override
  public void unbind() {
    AddWishFragment target = this.target;
    // target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic = null;
    target.etWishTitle = null;
    target.etWishAmount = null;
    target.etWishDescription = null;
    target.btConfirm = null;
    target.keyboardView = null;
    target.ivTakePic = null;
    target.tvCompleteDate = null;

    // The three clickable views are kept in fields only so their listeners can be removed here.
    picView.setOnClickListener(null);
    picView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    datePickerView.setOnClickListener(null);
    datePickerView = null;
  }
}
