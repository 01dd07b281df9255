/*
 * Shows a daily-gift popup that cannot be cancelled. Its title, tips, message, button text, close
 * visibility and url are set through chained setters that each return the dialog. The constructor
 * inflates and binds the layout right away, so the setters can run before show. Close and checkout
 * both dismiss the dialog and post "webview_reload" on the EventBus. Checkout may also open
 * WebViewActivity with the url, and it calls NavigationHelper.openFinancingPage.
 */
package com.dranevex.savingplus.dialog;

import android.content.Context;
import android.content.Intent;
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
import com.dranevex.savingplus.activity.WebViewActivity;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.widget.RimTextView;

public class DailyGiftDialog extends AppCompatDialog {
    /**
     * Kept so that onClick can build the WebViewActivity intent and start it.
     */
    private Context context;
    /**
     * Empty by default, so checkout opens no page until setUrl supplies a non-empty value.
     */
    String url = "";
    @BindView(R.id.daily_gift_label)
    TextView mTitle;
    @BindView(R.id.daily_gift_tips)
    TextView mTips;
    @BindView(R.id.daily_gift_message)
    TextView mMessage;
    @BindView(R.id.daily_gift_icon)
    RimTextView icon;
    @BindView(R.id.daily_gift_checkout)
    Button check;
    @BindView(R.id.daily_gift_close)
    ImageView mClose;

    public DailyGiftDialog(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Neither an outside touch nor the back key closes the dialog; only the button clicks
        // dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_daily_gift_layout);
        // Must follow setContentView so that the @BindView fields find their views; the icon setup
        // below needs them bound.
        ButterKnife.bind(this, this);

        // set font rim icon
        icon.setText("￥")
                .setPercentageQuiet(100)
                .setTextSizeRes(R.dimen.font_40)
                .setProgressColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.dark_yellow))
                .setFillColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.orange))
                .setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.orange));
    }

    public DailyGiftDialog setHeaderText(CharSequence sequence) {
        mTitle.setText(sequence);
        return this;
    }

    public DailyGiftDialog setTipText(CharSequence sequence) {
        mTips.setText(sequence);
        return this;
    }

    public DailyGiftDialog setMessageText(CharSequence sequence) {
        mMessage.setText(sequence);
        return this;
    }

    public DailyGiftDialog setButtonText(String sequence) {
        check.setText(sequence);
        return this;
    }

    /**
     * With the close button hidden, checkout is the only way out, since the dialog cannot be
     * cancelled.
     */
    public DailyGiftDialog setCloseVisible(boolean visible) {
        if (visible){
            mClose.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the close button's space in the layout.
            mClose.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public DailyGiftDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Both buttons dismiss first and post "webview_reload". Checkout also opens the url and calls
     * openFinancingPage.
     */
    @OnClick({R.id.daily_gift_close, R.id.daily_gift_checkout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.daily_gift_close:
                dismiss();
                EventBus.getInstance().post("webview_reload");
                break;
            case R.id.daily_gift_checkout:
                dismiss();
                // A null or empty url skips the page, but openFinancingPage and the reload still
                // run.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    // The url is passed under the "web_view_url" extra key.
                    intent.putExtra("web_view_url", url);
                    context.startActivity(intent);
                }
                NavigationHelper.openFinancingPage();
                EventBus.getInstance().post("webview_reload");
                break;
            default:
                dismiss();
                break;
        }
    }

}
