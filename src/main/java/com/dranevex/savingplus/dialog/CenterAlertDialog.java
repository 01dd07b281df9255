/*
 * Shows a centered alert that the user cannot cancel, with a top image, an optional title and
 * message, a close icon and one action button. Callers chain the setters, each of which returns
 * the dialog, and then call show, which hides the title or message if it was left empty. Both
 * clicks dismiss the dialog and log an analytics event; only the action button also notifies the
 * optional listener, passing the button view.
 */
package com.dranevex.savingplus.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class CenterAlertDialog extends AppCompatDialog {
  private Context context;

  @BindView(R.id.center_alert_top_bg) RoundedImageView mTopBg;
  @BindView(R.id.center_alert_close) ImageView mCloseImg;
  @BindView(R.id.center_alert_title) TextView mTitle;
  @BindView(R.id.center_alert_message) TextView mMessage;
  @BindView(R.id.center_alert_btn) Button mBtn;

  private OnButtonClickListener listener;

  public CenterAlertDialog(Context context) {
    super(context);
    init(context);
  }

  /**
   * The constructor calls this, so the views exist before any setter runs. setContentView must
   * come before the bind call because binding looks views up in that content. The transparent
   * window background lets the layout's own shape show, and neither back-press nor an outside
   * touch can close the dialog.
   */
  private void init(Context context) {
    this.context = context;
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    setContentView(R.layout.dialog_center_alert_layout);
    ButterKnife.bind(this, this);
  }

  public CenterAlertDialog setTitleRes(int titleRes) {
    mTitle.setText(titleRes);
    return this;
  }

  public CenterAlertDialog setMessageRes(int messageRes) {
    mMessage.setText(messageRes);
    return this;
  }

  public CenterAlertDialog setTopImageRes(int topImageRes) {
    mTopBg.setImageResource(topImageRes);
    return this;
  }

  public CenterAlertDialog setButtonTextRes(int textRes) {
    mBtn.setText(textRes);
    return this;
  }

  public CenterAlertDialog setOnButtonClickListener(OnButtonClickListener listener) {
    this.listener = listener;
    return this;
  }

  @OnClick({R.id.center_alert_close, R.id.center_alert_btn})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.center_alert_close:
        dismiss();
        AnalyticsUtils.trackEventWithPage(context, "click", "关闭", "CenterAlertDialog");
        break;
      case R.id.center_alert_btn:
        dismiss();
        // The listener is optional; with none set, the button only dismisses and logs.
        if (listener != null) {
          listener.onButtonClick(mBtn);
        }
        AnalyticsUtils.trackEventWithPage(context, "click", "去看看", "CenterAlertDialog");
        break;
      default:
        dismiss();
        break;
    }
  }

  @Override
  public void show() {
    // Visibility is settled here rather than in the setters, so a title or message that was never
    // set stays hidden.
    if (TextUtils.isEmpty(mTitle.getText())) {
      mTitle.setVisibility(View.GONE);
    } else {
      mTitle.setVisibility(View.VISIBLE);
    }
    if (TextUtils.isEmpty(mMessage.getText())) {
      mMessage.setVisibility(View.GONE);
    } else {
      mMessage.setVisibility(View.VISIBLE);
    }
    super.show();
  }

  public interface OnButtonClickListener {
    void onButtonClick(View view);
  }
}
