/*
 * Shows a dialog with a randomly chosen text image and buttons that close it or share a picture.
 * onClick routes each button by view id, and each share button renders a fresh bitmap through
 * createShareBitmap. Two share buttons pass the bitmap straight to ShareUtils. The third first
 * writes it to a PNG and passes the file path, together with the hosting activity. Each handled
 * click also records an analytics event against the completed-wish page.
 */
package com.dranevex.savingplus.widget.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.BaseActivity;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.BitmapUtils;
import com.dranevex.savingplus.util.ShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class WishCompletedDialog extends AppCompatDialog implements View.OnClickListener {

    private ImageView closeButton;
    private ImageView textImage;

    private ImageView shareWechatChatButton;
    private ImageView shareWechatMomentsButton;
    private ImageView shareQqZoneButton;

    /**
     * Held because the third share call needs the hosting activity; setupViews guarantees it is
     * set.
     */
    private BaseActivity activity;

    public WishCompletedDialog(Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // The constructor fails with RuntimeException unless the dialog is built from a
        // BaseActivity.
        if (!(context instanceof BaseActivity)) {
            throw new RuntimeException("Context must be Activity");
        }

        activity = (BaseActivity) context;

        // A transparent window background lets only the inflated layout's own shapes show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        View viewContent = LayoutInflater.from(context).inflate(R.layout.dialog_wish_completed, null);

        closeButton = (ImageView) viewContent.findViewById(R.id.dialog_wish_completed_close);
        textImage = (ImageView) viewContent.findViewById(R.id.dialog_wish_completed_text);

        shareWechatChatButton = (ImageView) viewContent.findViewById(R.id.dialog_wish_completed_share_to_wechat_chat);
        shareWechatMomentsButton = (ImageView) viewContent.findViewById(R.id.dialog_wish_completed_share_to_wechat_moments);
        shareQqZoneButton = (ImageView) viewContent.findViewById(R.id.dialog_wish_completed_share_to_qq_zone);

        shareWechatChatButton.setOnClickListener(this);
        shareWechatMomentsButton.setOnClickListener(this);
        shareQqZoneButton.setOnClickListener(this);

        closeButton.setOnClickListener(this);

        // nextInt(6) yields 0 to 5, so the drawable is looked up by name among
        // ic_wish_completed_text_0 through ic_wish_completed_text_5.
        Random random = new Random();
        int num = random.nextInt(6);
        textImage.setImageResource(getContext().getResources().getIdentifier("ic_wish_completed_text_" + num, "drawable",
                getContext().getPackageName()));
        setContentView(viewContent);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, since the dialog is the single click listener for all four
        // buttons.
        switch (v.getId()) {
            case R.id.dialog_wish_completed_close:
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.close, R.string.title_activity_completed_wish);
                dismiss();
                break;
            case R.id.dialog_wish_completed_share_to_wechat_chat: {
                // The two calls differ only in the boolean passed to shareImageToWx; the analytics
                // event is sent after the share call.
                Bitmap bitmap = createShareBitmap();
                ShareUtils.shareImageToWx(bitmap, false);
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.wechat_chat,  R.string.title_activity_completed_wish);
                break;
            }
            case R.id.dialog_wish_completed_share_to_wechat_moments: {
                Bitmap bitmap = createShareBitmap();
                ShareUtils.shareImageToWx(bitmap, true);
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.wechat_moments,  R.string.title_activity_completed_wish);
                break;
            }
            case R.id.dialog_wish_completed_share_to_qq_zone: {
                Bitmap bitmap = createShareBitmap();
                // A random UUID name keeps each saved PNG from overwriting an earlier one.
                final String fileName = UUID.randomUUID().toString() + ".png";
                if (BitmapUtils.saveBitmapToPictures(bitmap, fileName)) {
                    ArrayList<String> filenames = new ArrayList<>();
                    // The path passed on is the external pictures directory joined with the same
                    // file name given to saveBitmapToPictures.
                    String absolute = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + fileName;
                    filenames.add(absolute);
                    ShareUtils.shareImagesToQq(activity, filenames, new IUiListener() {
                        @Override
                        public void onComplete(Object response) {

                        }

                        @Override
                        public void onError(UiError e) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    // This event is recorded only when saving the bitmap reported success; on
                    // failure the click does nothing.
                    AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.qq_zone,  R.string.title_activity_completed_wish);
                }
                break;
            }

        }
    }

    /**
     * Renders an off-screen copy of the share layout into a new ARGB_8888 bitmap, allocating a new
     * one on each call.
     */
    private final Bitmap createShareBitmap() {
        View shareWishCompletedLayout = LayoutInflater.from(getContext()).inflate(R.layout.share_wish_completed_layout, null);
        ImageView wishCompletedShareText = (ImageView) shareWishCompletedLayout.findViewById(R.id.wish_completed_share_text);
        // Copying the drawable currently shown keeps the shared picture's text the same as the one
        // on screen.
        wishCompletedShareText.setImageDrawable(textImage.getDrawable());

        // UNSPECIFIED specs let the layout take its own preferred size, which becomes the bitmap
        // size; Bitmap.createBitmap throws if either measured size is 0.
        shareWishCompletedLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Bitmap bitmap = Bitmap.createBitmap(shareWishCompletedLayout.getMeasuredWidth(),
                shareWishCompletedLayout.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // layout must run before draw so the children have positions; without it the canvas would
        // receive an unarranged view tree.
        shareWishCompletedLayout.layout(0, 0, shareWishCompletedLayout.getMeasuredWidth(),
                shareWishCompletedLayout.getMeasuredHeight());
        shareWishCompletedLayout.draw(canvas);
        return bitmap;
    }
}
