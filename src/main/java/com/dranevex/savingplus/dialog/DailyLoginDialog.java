/*
 * Shows a daily-login popup that cannot be cancelled, with a title, a message, a date and an open
 * button whose rotate animation the caller starts and stops. The constructor inflates and binds
 * the layout and fills the date with today's date. The setters can replace the texts, and show
 * hides any of the three text views left empty. Clicks go to an optional LoginActionListener
 * together with the recordId set beforehand. Open keeps the dialog showing, while close stops the
 * animation and dismisses it; both clicks are also tracked through AnalyticsUtils.
 */
package com.dranevex.savingplus.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.widget.RimTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyLoginDialog extends AppCompatDialog{
    private Context context;
    /**
     * No constructor sets it, so it stays 0 unless setRecordId runs before a click.
     */
    private long recordId;
    private LoginActionListener listener;
    @BindView(R.id.daily_login_label)
    TextView mTitle;
    @BindView(R.id.daily_login_activity)
    TextView mMessage;
    @BindView(R.id.daily_login_time)
    TextView mTime;
    @BindView(R.id.daily_login_open)
    RimTextView mOpen;

    public DailyLoginDialog(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_daily_login_layout);
        ButterKnife.bind(this, this);

        mOpen.setText("拆")
                .setPercentageQuiet(100)
                .setTextSizeRes(R.dimen.font_45)
                .setProgressColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.dark_yellow))
                .setFillColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.orange))
                .setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.red));


        // Defaults the date line to today as yyyy-MM-dd in the default locale and time zone;
        // setTimeText can replace it.
        mTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit in a setter chain.
     */
    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public DailyLoginDialog setHeaderText(CharSequence sequence){
        mTitle.setText(sequence);
        return this;
    }

    public DailyLoginDialog setTimeText(CharSequence sequence) {
        mTime.setText(sequence);
        return this;
    }

    public DailyLoginDialog setMessageText(CharSequence sequence) {
        mMessage.setText(sequence);
        return this;
    }

    public DailyLoginDialog setListener(LoginActionListener listener) {
        this.listener = listener;
        return this;
    }

    public void startOpenAnimation() {
        // Loads and starts the animation only when none is attached or the attached one has not
        // started, so repeated calls do not restart it.
        if (mOpen.getAnimation() == null || !mOpen.getAnimation().hasStarted()) {
            Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
            mOpen.startAnimation(operatingAnim);
        }
    }

    public void stopOpenAnimation() {
        // With no animation ever attached there is nothing to cancel.
        if (mOpen.getAnimation() != null) {
            mOpen.getAnimation().cancel();
        }
    }

    @OnClick({R.id.daily_login_close, R.id.daily_login_open})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.daily_login_open:
                // The open click leaves the dialog showing; what follows is up to the listener.
                if (listener != null) {
                    listener.onOpen(recordId, 0);
                }
                AnalyticsUtils.trackEventWithPage(context, "click", "拆", "DailyLoginDialog");
                break;
            case R.id.daily_login_close:
                // The spin is stopped before the dialog is dismissed.
                stopOpenAnimation();
                dismiss();
                if(listener != null){
                    listener.onClose(recordId, 1);
                }
                AnalyticsUtils.trackEventWithPage(context, "click", "关闭", "DailyLoginDialog");
                break;
            default:
                dismiss();
                break;
        }
    }

    /**
     * onOpen receives position 0 and onClose receives position 1 from onClick; recordId is
     * whatever setRecordId last stored.
     */
    public interface LoginActionListener {
        void onOpen(long recordId, int position);
        void onClose(long recordId, int position);
    }

    @Override
    public void show() {
        // Empty text views become INVISIBLE rather than GONE, keeping the layout's spacing. The
        // check runs on every show, so texts changed since an earlier show are reflected.
        if(TextUtils.isEmpty(mTitle.getText())){
            mTitle.setVisibility(View.INVISIBLE);
        }else {
            mTitle.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(mTime.getText())){
            mTime.setVisibility(View.INVISIBLE);
        }else {
            mTime.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(mMessage.getText())){
            mMessage.setVisibility(View.INVISIBLE);
        }else{
            mMessage.setVisibility(View.VISIBLE);
        }
        // Visibility is settled before super.show puts the window on screen.
        super.show();
    }
}
