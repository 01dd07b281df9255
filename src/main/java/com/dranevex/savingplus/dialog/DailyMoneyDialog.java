/*
 * Shows a popup that cannot be cancelled, with a money amount, a message, a checkout button and an
 * optional close button. It is configured through chained setters after the constructor has
 * inflated and bound the layout. setAmount turns an int into display text through
 * MoneyUtils.formatYuan and the money_income string. Close and checkout both dismiss the dialog
 * and post "webview_reload" on the EventBus. Checkout also opens WebViewActivity when a url is
 * set, and it calls NavigationHelper.openFinancingPage.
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
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.widget.RimTextView;

public class DailyMoneyDialog extends AppCompatDialog {
    /**
     * Used by setAmount for the string resource and by onClick to start WebViewActivity.
     */
    private Context context;
    /**
     * Stays empty unless setUrl is called; while it is empty, checkout opens no page.
     */
    String url = "";
    @BindView(R.id.daily_money_income)
    TextView mAmount;
    @BindView(R.id.daily_money_icon)
    RimTextView icon;
    @BindView(R.id.daily_money_message)
    TextView mMessage;
    @BindView(R.id.daily_money_checkout)
    Button check;
    @BindView(R.id.daily_money_close)
    ImageView mClose;

    public DailyMoneyDialog(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Neither an outside touch nor the back key closes the dialog; only the button clicks
        // dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_daily_money_layout);
        // Binding happens in the constructor, so every setter can run before show.
        ButterKnife.bind(this, this);

        // set font rim icon
        icon.setText("￥")
                .setPercentageQuiet(100)
                .setTextSizeRes(R.dimen.font_40)
                .setProgressColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.dark_yellow))
                .setFillColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.orange))
                .setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.orange));
    }

    /**
     * The int goes through MoneyUtils.formatYuan, and the result fills the money_income string's
     * format argument. It relies on context being set in initViews.
     */
    public DailyMoneyDialog setAmount(int sequence) {
        mAmount.setText(context.getString(R.string.money_income, MoneyUtils.formatYuan(sequence)));
        return this;
    }

    public DailyMoneyDialog setMessageText(CharSequence sequence) {
        mMessage.setText(sequence);
        return this;
    }

    public DailyMoneyDialog setButtonText(String sequence) {
        check.setText(sequence);
        return this;
    }

    /**
     * With the close button hidden, checkout is the only way to leave the dialog.
     */
    public DailyMoneyDialog setCloseVisible(boolean visible) {
        if (visible){
            mClose.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the close button's space in the layout.
            mClose.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public DailyMoneyDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Both buttons dismiss first and post "webview_reload". Checkout also opens the url and calls
     * openFinancingPage.
     */
    @OnClick({R.id.daily_money_close, R.id.daily_money_checkout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.daily_money_close:
                dismiss();
                EventBus.getInstance().post("webview_reload");
                break;
            case R.id.daily_money_checkout:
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
