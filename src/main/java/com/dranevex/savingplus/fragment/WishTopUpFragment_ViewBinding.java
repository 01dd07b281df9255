/*
 * Connects WishTopUpFragment's annotated fields and its onClick handler to the views of its
 * layout. Five views get click listeners that forward to target.onClick. The deposit button, the
 * clear icon and the amount field are also stored in the fragment's fields, while the card and pig
 * areas are bound only for clicks. The clickable views are kept here so unbind can remove their
 * listeners. A missing view, or one of the wrong type, makes ButterKnife's Utils throw with the
 * field or method named in the message.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.CustomKeyBoard;
import com.dranevex.savingplus.widget.RimTextView;
import com.dranevex.savingplus.widget.WaveView;

public class WishTopUpFragment_ViewBinding implements Unbinder {
  private WishTopUpFragment target;

  /**
   * Held only so unbind can detach the click listener from each.
   */
  private View wishTopUpView;
  private View amountClearView;
  private View wishEtView;
  private View cardView;
  private View pigView;

  public WishTopUpFragment_ViewBinding(final WishTopUpFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.wish_top_up, "field 'mWishTopUp' and method 'onClick'");
    target.mWishTopUp = Utils.castView(view, R.id.wish_top_up, "field 'mWishTopUp'", RimTextView.class);
    wishTopUpView = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so one tap is not
    // handled twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mWishAmountOffset = Utils.findRequiredViewAsType(source, R.id.wish_top_up_amount_offset, "field 'mWishAmountOffset'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wish_top_up_clear, "field 'mWishAmountClear' and method 'onClick'");
    target.mWishAmountClear = Utils.castView(view, R.id.wish_top_up_clear, "field 'mWishAmountClear'", ImageView.class);
    amountClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wish_top_up_et, "field 'mWishEt' and method 'onClick'");
    target.mWishEt = Utils.castView(view, R.id.wish_top_up_et, "field 'mWishEt'", EditText.class);
    wishEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mWishError = Utils.findRequiredViewAsType(source, R.id.wish_top_up_error, "field 'mWishError'", TextView.class);
    target.mWishTargetAmount = Utils.findRequiredViewAsType(source, R.id.wish_top_up_target, "field 'mWishTargetAmount'", TextView.class);
    target.mCustomKeyBoardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'mCustomKeyBoardView'", CustomKeyBoard.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.wish_top_up_wave, "field 'mWaveView'", WaveView.class);
    // The card and pig views have no fields; only the listener and the stored reference are set.
    view = Utils.findRequiredView(source, R.id.wish_top_up_card, "method 'onClick'");
    cardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wish_top_up_pig, "method 'onClick'");
    pigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WishTopUpFragment target = this.target;
    // Nulling the target first makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWishTopUp = null;
    target.mWishAmountOffset = null;
    target.mWishAmountClear = null;
    target.mWishEt = null;
    target.mWishError = null;
    target.mWishTargetAmount = null;
    target.mCustomKeyBoardView = null;
    target.mWaveView = null;

    // Listeners are removed so the views no longer refer back to the fragment through them.
    wishTopUpView.setOnClickListener(null);
    wishTopUpView = null;
    amountClearView.setOnClickListener(null);
    amountClearView = null;
    wishEtView.setOnClickListener(null);
    wishEtView = null;
    cardView.setOnClickListener(null);
    cardView = null;
    pigView.setOnClickListener(null);
    pigView = null;
  }
}
