/*
 * Shows a full-screen dark overlay holding an image and a close icon, and carries two optional
 * text values for the caller. In action mode both taps go to the listener and the dialog stays
 * open, leaving dismissal to the caller. Otherwise close dismisses the dialog, and an image tap
 * with a listener set passes the secondary and then the primary text to the listener before
 * dismissing.
 */
package com.dranevex.savingplus.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;

public class DarkTransparentDialog extends AppCompatDialog implements View.OnClickListener {
  @BindView(R.id.dark_transparent_close) ImageView mClose;
  @BindView(R.id.dark_transparent_image) ImageView mImage;

  private String primaryText;
  private String secondaryText;
  private boolean actionMode;
  private OnActionListener listener;

  public DarkTransparentDialog(Context context) {
    // Defaults to a full-screen Material theme with no action bar, so the overlay covers the whole
    // screen.
    this(context, android.R.style.Theme_Material_NoActionBar_Fullscreen);
  }

  public DarkTransparentDialog(Context context, int themeResId) {
    super(context, themeResId);
    init();
  }

  private void init() {
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    getWindow().setBackgroundDrawableResource(R.color.dark_transparent);
    setContentView(R.layout.dialog_layout_dark_transparent);
    // Clicks are wired by hand to this class's own onClick rather than through annotations.
    ButterKnife.bind(this);

    mClose.setOnClickListener(this);
    mImage.setOnClickListener(this);
  }

  public DarkTransparentDialog setImage(Bitmap bitmap) {
    mImage.setImageBitmap(bitmap);
    return this;
  }

  public DarkTransparentDialog setPrimaryText(String text) {
    primaryText = text;
    return this;
  }

  public DarkTransparentDialog setSecondaryText(String text) {
    this.secondaryText = text;
    return this;
  }

  public DarkTransparentDialog setListener(OnActionListener listener) {
    this.listener = listener;
    return this;
  }

  public DarkTransparentDialog setActionMode(boolean actionMode) {
    this.actionMode = actionMode;
    return this;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dark_transparent_close:
        if (actionMode) {
          listener.onClose();
        } else {
          dismiss();
        }
        break;
      case R.id.dark_transparent_image:
        if (listener != null) {
          if (actionMode) {
            listener.onImageClick();
          } else {
            // Each text is sent only if it is non-empty, secondary first, and the flag tells the
            // listener which one it is. If both are empty, the listener gets no text call but the
            // dialog still dismisses.
            if (!TextUtils.isEmpty(secondaryText)) {
              listener.onTextClick(secondaryText, true);
            }
            if (!TextUtils.isEmpty(primaryText)) {
              listener.onTextClick(primaryText, false);
            }
            dismiss();
          }
        }
        break;
    }
  }

  public interface OnActionListener {
    void onClose();

    void onTextClick(String text, boolean isSecondary);

    void onImageClick();
  }
}
