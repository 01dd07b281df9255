/*
 * Shows a share dialog with a preview image and three targets: a WeChat chat, WeChat moments and
 * QQ zone. Each target builds a fresh bitmap from the "share_app" resource. WeChat receives the
 * bitmap directly, while QQ receives a file path after the bitmap has been saved to the app's
 * external pictures directory. The dialog closes after every tap except a failed save, and it
 * requires a BaseActivity context.
 */
package com.dranevex.savingplus.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.BaseActivity;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.BitmapUtils;
import com.dranevex.savingplus.util.ShareUtils;
import com.dranevex.savingplus.util.ThemeUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareDialog extends AppCompatDialog implements View.OnClickListener {

    private ImageView shareImage;
    private LinearLayout chatLayout;
    private LinearLayout momentsLayout;
    private LinearLayout qqZoneLayout;
    private View shareLayout;
    /**
     * Stored as a BaseActivity because the QQ share call takes the activity.
     */
    private BaseActivity activity;

    public ShareDialog(Context context) {
        this(context, 0);
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        // Any other context makes construction throw a RuntimeException.
        if (!(context instanceof BaseActivity)) {
            throw new RuntimeException("Context must be Activity");
        }
        activity = (BaseActivity) context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The back key cancels the dialog, but a tap outside it does not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(R.layout.dialog_layout_share);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        chatLayout = (LinearLayout) findViewById(R.id.iv_wechat_chat);
        momentsLayout = (LinearLayout) findViewById(R.id.iv_wechat_moments);
        qqZoneLayout = (LinearLayout) findViewById(R.id.iv_qq_zone);
        shareLayout = findViewById(R.id.layout_share);
        chatLayout.setOnClickListener(this);
        momentsLayout.setOnClickListener(this);
        qqZoneLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        shareImage.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("share_app"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the surrounding layout only logs a back event, then falls through to
            // dismiss().
            case R.id.layout_share:
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "返回", getContext().getString(R.string.mine));
                break;
            case R.id.iv_wechat_chat:
               ShareUtils.shareImageToWx(getShareBitmap(), false);
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.wechat_chat, R.string.mine);
                break;
            case R.id.iv_wechat_moments:
                ShareUtils.shareImageToWx(getShareBitmap(), true);
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.wechat_moments, R.string.mine);
                break;
            case R.id.iv_qq_zone:
                // QQ sharing takes a file path, so the bitmap is written out first. If saving
                // fails, the method returns before dismiss() and the dialog stays open.
                if (BitmapUtils.saveBitmapToPictures(getShareBitmap(), "tmp_shared_content.jpg")) {
                    ArrayList<String> picList = new ArrayList<>();
                    // The path is built from the app's external pictures directory and the same
                    // file name passed to saveBitmapToPictures, so the two names must stay in
                    // step.
                    picList.add(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/tmp_shared_content.jpg");
                    // All three callbacks are empty, so this dialog takes no action on the share's
                    // completion, error or cancel.
                    ShareUtils.shareImagesToQq(activity, picList, new IUiListener() {
                        @Override
                        public void onComplete(Object o) {

                        }

                        @Override
                        public void onError(UiError uiError) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.qq_zone, R.string.mine);
                    break;
                } else {
                    return;
                }

        }
        // Every case reaches this line except a failed QQ save.
        dismiss();

    }

    /**
     * Decodes the bitmap again on each call, so each share tap works on its own copy.
     */
    private Bitmap getShareBitmap() {
        return BitmapUtils.resourceToBitmap(ThemeUtils.getResIdByName("share_app"));
    }
}
