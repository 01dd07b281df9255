/*
 * Shows one badge in a dialog whose look depends on the badge's status. bindBadge fills the title,
 * date, description, first-receiver line, action button and share row, then loads a gray or
 * highlight image asynchronously into the rounded image view. Taps arrive in onClick. The share
 * icons draw an offscreen copy of the dialog's current content into a bitmap and pass it to
 * ShareUtils. The action button either dismisses or, for status 1, posts a draw request and on
 * success plays a two-part 3D flip; midway the same bean is set to 2 and rebound, and the listener
 * given to setCallback hears when the flip ends.
 */
package com.dranevex.savingplus.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.activity.BaseActivity;
import com.dranevex.savingplus.animation.Rotate3dAnimation;
import com.dranevex.savingplus.bean.BadgeBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dranevex.savingplus.loader.listener.LoadingListener;
import com.dranevex.savingplus.retrofit.BadgeApi;
import com.dranevex.savingplus.retrofit.CommonResultCallback;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.BitmapUtils;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.util.ShareUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dranevex.savingplus.widget2.AnimationListenerAdapter;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class BadgeDetailDialog extends AppCompatDialog implements View.OnClickListener {
    /**
     * Formats as a four-digit year, two-digit month and two-digit day joined by dots, in the
     * default locale and time zone; being static, it is shared by every instance.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Set only in initView from the constructor's context; used as the Activity for analytics
     * events and for the QQ share call.
     */
    private BaseActivity activity;

    /**
     * The last bean given to bindBadge; onClick and the flip read and change its status, so the
     * action button needs bindBadge to have run with a non-null badge first.
     */
    private BadgeBean badge;

    /**
     * Images are cached in memory and on disc and decoded as RGB_565, which takes 2 bytes per
     * pixel instead of 4 for ARGB_8888, so a 300×300 badge needs 180,000 bytes rather than
     * 360,000.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().
            cacheInMemory(true).
            cacheOnDisc(true).
            bitmapConfig(Bitmap.Config.RGB_565).
            imageScaleType(ImageScaleType.EXACTLY).
            showImageOnLoading(R.drawable.badge_detail_place_holder).
            showImageForEmptyUri(R.drawable.badge_detail_place_holder).
            showImageOnFail(R.drawable.badge_detail_place_holder).
            build();
    /**
     * Optional; while it is null, the end of the flip is not reported to anyone.
     */
    private OnBadgeFlipListener callback;

    public void setCallback(OnBadgeFlipListener callback) {
        this.callback = callback;
    }

    /**
     * initView throws unless context is a BaseActivity, so this dialog cannot be built from an
     * application or service context.
     */
    public BadgeDetailDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * A null badge leaves every view as it was, and so does any status other than 0, 1 or 2. Each
     * branch sets the same set of views, so a rebind after a status change leaves nothing from the
     * old state except the image, which stays until the new load completes.
     */
    public void bindBadge(BadgeBean badge) {
        this.badge = badge;
        if (this.badge != null) {
            if (this.badge.status == 0) {
                // not achieved yet
                setShareLayoutVisible(false);
                // Before the badge is achieved, the date row shows a count text formatted from
                // total_amount instead of a date.
                setDateText(getContext().getString(R.string.badge_achieve_count, this.badge.total_amount));
                setDescription(this.badge.description);
                setTitleText(this.badge.name);
                setTitleColor(R.color.grey);
                setActionTextRes(R.string.go_complete);
                setFirstReceiveVisible(this.badge.is_first);
                setAchiever(this.badge.first_user_name);
                // Only a completed load updates the picture; after a failure or cancel, the view
                // keeps whatever bitmap it showed before.
                ImageLoader.getInstance().loadImage(this.badge.detail_gray_image, imageOptions, new LoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setBadgeBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else if (this.badge.status == 1) {
                // achieved, not received yet
                setShareLayoutVisible(false);
                // Multiplying by 1000L turns seconds into milliseconds in long arithmetic, so 3
                // becomes 3000.
                setDate(this.badge.gotten_time * 1000L);
                setDescription(this.badge.description);
                setTitleText(this.badge.name);
                setTitleColor(R.color.black);
                setActionTextRes(R.string.badge_receive_badge);
                setFirstReceiveVisible(this.badge.is_first);
                setAchiever(this.badge.first_user_name);
                // This is the same gray image as status 0; only the title colour, the date and the
                // action label tell the two states apart.
                ImageLoader.getInstance().loadImage(this.badge.detail_gray_image, imageOptions, new LoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setBadgeBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else if (this.badge.status == 2) {
                // received
                setShareLayoutVisible(true);
                setDate(this.badge.gotten_time * 1000L);
                setDescription(this.badge.description);
                setTitleText(this.badge.name);
                setTitleColor(R.color.black);
                // Null hides the action button, so a received badge offers only the share row.
                setActionText(null);
                setFirstReceiveVisible(this.badge.is_first);
                setAchiever(this.badge.first_user_name);
                // The highlight image replaces the gray one; this is the load that runs when the
                // flip rebinds the badge.
                ImageLoader.getInstance().loadImage(this.badge.detail_highlight_image, imageOptions, new LoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setBadgeBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
    }

    /**
     * The order matters: findViewById returns null until setContentView has inflated the layout,
     * and setClickListeners needs the views found here.
     */
    private void initView(Context context) {
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        } else {
            throw new RuntimeException("Context must be Activity");
        }

        // A transparent window background lets the layout's own shape show instead of the theme's
        // window background.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dialog_badge_layout);
        badgeImage = (RoundedImageView) findViewById(R.id.dialog_badge_image);
        firstReceiveImage = (ImageView) findViewById(R.id.dialog_badge_image_first_receive);
        titleText = (TextView) findViewById(R.id.dialog_badge_title);
        dateText = (TextView) findViewById(R.id.dialog_badge_date);

        achieverText = (TextView) findViewById(R.id.dialog_badge_achiever);
        achieverDescriptionText = (TextView) findViewById(R.id.dialog_badge_achiever_description);

        descriptionText = (TextView) findViewById(R.id.dialog_badge_description);

        shareLayout = (LinearLayout) findViewById(R.id.dialog_badge_share_layout);
        shareToWeChatChatButton = (ImageView) findViewById(R.id.dialog_badge_share_to_wechat_chat);
        shareToWeChatMomentsButton = (ImageView) findViewById(R.id.dialog_badge_share_to_wechat_moments);
        shareToQqZoneButton = (ImageView) findViewById(R.id.dialog_badge_share_to_qq_zone);
        actionButton = (Button) findViewById(R.id.dialog_badge_btn);
        setClickListeners();
    }

    /**
     * Public so callers can set the picture directly; the load listeners in bindBadge also end
     * here.
     */
    public void setBadgeBitmap(Bitmap bitmap) {
        badgeImage.setImageBitmap(bitmap);
    }

    private void setClickListeners() {
        shareToWeChatChatButton.setOnClickListener(this);
        shareToWeChatMomentsButton.setOnClickListener(this);
        shareToQqZoneButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    private RoundedImageView badgeImage;
    private ImageView firstReceiveImage;
    private TextView titleText;
    /**
     * Null or empty text hides the row instead of leaving a blank line, but the view keeps its old
     * text, which getTitleText still returns.
     */
    public void setTitleText(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    /**
     * Takes a colour resource id, not a colour value; ContextCompat resolves it to the actual
     * colour.
     */
    public void setTitleColor(int colorResId) {
        titleText.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    private TextView dateText;
    /**
     * Unlike setDate, it accepts any text, and empty text hides the row.
     */
    public void setDateText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            dateText.setVisibility(View.GONE);
        } else {
            dateText.setText(text);
            dateText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Expects milliseconds since the epoch; if formatting throws, the exception is swallowed and
     * the row keeps its previous text and visibility.
     */
    public void setDate(long timeMilli) {
        try {
            dateText.setText(DATE_FORMAT.format(new Date(timeMilli)));
            dateText.setVisibility(View.VISIBLE);
        } catch (Exception e) {}
    }

    public void setFirstReceiveVisible(boolean firstReceiveVisible) {
        if (firstReceiveVisible) {
            firstReceiveImage.setVisibility(View.VISIBLE);
        } else {
            firstReceiveImage.setVisibility(View.GONE);
        }
    }

    private TextView achieverText;
    private TextView achieverDescriptionText;
    /**
     * Only the name view is hidden for empty text; the description view keeps its last text and
     * visibility. Otherwise the description reads badge_receive_text when the name is the
     * signed-in user's nickname, and badge_first_receive_text for anyone else.
     */
    public void setAchiever(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            achieverText.setVisibility(View.GONE);
        } else {
            achieverText.setVisibility(View.VISIBLE);
            // String.equals is true only when text is itself a String with the same characters; a
            // styled CharSequence with identical characters compares false.
            if (SPApplication.getCurrentUser().nickname.equals(text)) {
                achieverDescriptionText.setText(R.string.badge_receive_text);
            } else {
                achieverDescriptionText.setText(R.string.badge_first_receive_text);
            }
            achieverText.setText(text);
        }
    }

    private TextView descriptionText;
    public void setDescription(String text) {
        if (TextUtils.isEmpty(text)) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setText(text);
            descriptionText.setVisibility(View.VISIBLE);
        }
    }

    private LinearLayout shareLayout;
    private ImageView shareToWeChatChatButton;
    private ImageView shareToWeChatMomentsButton;
    private ImageView shareToQqZoneButton;

    private Button actionButton;
    /**
     * Null or empty text hides the button; bindBadge passes null for received badges.
     */
    public void setActionText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(text);
        }
    }
    /**
     * 0 is treated as no resource and hides the button, matching what setActionText does for empty
     * text.
     */
    public void setActionTextRes(int textRes) {
        if (textRes == 0) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(textRes);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_badge_share_to_wechat_chat:
                // The bitmap is drawn afresh from the current view contents on each tap; the
                // boolean is the only difference from the moments case below.
                ShareUtils.shareImageToWx(captureShareImage(), false);
                // The event label is the current title plus a fixed channel suffix, logged under
                // the badge page's title.
                AnalyticsUtils.trackEventWithPage(activity, "click",
                        getTitleText() + "-微信好友", getContext().getString(R.string.title_activity_badge));
                break;
            case R.id.dialog_badge_share_to_wechat_moments:
                ShareUtils.shareImageToWx(captureShareImage(), true);
                AnalyticsUtils.trackEventWithPage(activity, "click",
                        getTitleText() + "-朋友圈", getContext().getString(R.string.title_activity_badge));
                break;
            case R.id.dialog_badge_share_to_qq_zone: {
                Bitmap bitmap = captureShareImage();
                // A random UUID name gives every share its own file, so repeated shares do not
                // overwrite each other's image.
                String randomFileName = UUID.randomUUID().toString() + ".png";
                boolean isSuccess = BitmapUtils.saveBitmapToPictures(bitmap, randomFileName);
                // If saving fails, nothing is shared and no event is logged.
                if (isSuccess) {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    // The path passed on is rebuilt from the app's external pictures directory and
                    // the same random file name.
                    File externalDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    imageUrls.add(new File(externalDir, randomFileName).getPath());
                    // All three callbacks are empty, so the dialog shows no feedback for
                    // completion, error or cancel.
                    ShareUtils.shareImagesToQq(activity, imageUrls, new IUiListener() {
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
                    AnalyticsUtils.trackEventWithPage(activity, "click",
                            getTitleText() + "-QQ空间", getContext().getString(R.string.title_activity_badge));
                }
                break;
            }
            case R.id.dialog_badge_btn:
                // Reads badge.status directly, so the button follows the bound bean, which the
                // flip changes to 2.
                if (badge.status == 0) {
                    // not achieved yet
                    dismiss();
                } else if (badge.status == 1) {
                    // achieved, not received yet
                    if (actionButton.getText().equals(getContext().getString(R.string.badge_receive_fail))) {
                        dismiss();
                    } else {
                        // The signed request carries only badge_code. Both error callbacks set the
                        // failure label, and only a successful response starts the flip.
                        RetrofitClient.getPlainRetrofit().create(BadgeApi.class)
                                .drawBadge(new RetrofitClient.SignedRequestBuilder()
                                        .put("badge_code", badge.badge_code).toSignedMap())
                                .enqueue(new CommonResultCallback() {
                                    @Override
                                    public void onError() { actionButton.setText(R.string.badge_receive_fail); }

                                    @Override
                                    public void onStatusError(String status_code, String message) {
                                        actionButton.setText(R.string.badge_receive_fail);
                                    }

                                    @Override
                                    public void onSuccess(JsonObject response) {
                                        // Runs after a response to a tap on a visible dialog, so
                                        // the content view has been laid out and the flip's pivot
                                        // is not zero.
                                        runFlipAnimation();
                                    }
                                });
                    }
                } else {
                    // received
                    dismiss();
                }
                // The label uses the button text as it reads here, right after the request has
                // been enqueued.
                AnalyticsUtils.trackEventWithPage(activity, "click",
                        getTitleText() + "-" + actionButton.getText(), getContext().getString(R.string.title_activity_badge));
                break;
            default:
                dismiss();
                break;
        }
    }

    public void setShareLayoutVisible(boolean shareVisible) {
        if (shareVisible) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the title view's current text, which may be stale if setTitleText hid the view for
     * empty input.
     */
    private String getTitleText() {
        return titleText.getText().toString();
    }

    /**
     * Two 500 ms halves make a 1000 ms flip: 0°→90°, then the content is rebound as received, then
     * 270°→360°. The pivot is the centre from the current size, so the view must already be laid
     * out, otherwise both are 0.
     */
    private void runFlipAnimation() {
        // Width and height are read once and captured, so both halves turn around the same pivot
        // even if the layout changes mid-flip.
        final View content = findViewById(R.id.dialog_badge_content_view);
        final int width = content.getWidth();
        final int height = content.getHeight();
        final Rotate3dAnimation firstAnimation = new Rotate3dAnimation(0, 90, width / 2.0f, height / 2.0f, 0f, false);
        firstAnimation.setDuration(500);
        // The transform applies from the start, but the end state is not kept; the second
        // animation takes over from its own start angle.
        firstAnimation.setFillBefore(true);
        firstAnimation.setFillAfter(false);
        firstAnimation.setInterpolator(new DecelerateInterpolator());
        firstAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The bean is changed in place, so the caller's reference also reads 2 afterwards.
                // bindBadge then shows the share row, hides the action button and loads the
                // highlight image while the content is turned away.
                badge.status = 2;
                bindBadge(badge);
                final Rotate3dAnimation lastAnimation = new Rotate3dAnimation(270, 360, width / 2.0f, height / 2.0f, 0f, false);
                lastAnimation.setDuration(500);
                lastAnimation.setFillBefore(true);
                lastAnimation.setFillAfter(false);
                lastAnimation.setInterpolator(new DecelerateInterpolator());
                lastAnimation.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (callback != null) {
                            // Passes the same bean, which now has status 2.
                            callback.onFlipFinished(badge);
                        }
                    }
                });
                content.startAnimation(lastAnimation);
            }
        });
        content.startAnimation(firstAnimation);
    }

    /**
     * Builds a separate view from share_badge_completed_layout instead of drawing the dialog
     * itself. It copies the current badge drawable, title, achiever texts, description and the
     * first-receive marker's visibility. Inflating with a null parent drops the root's layout_
     * attributes.
     */
    private final Bitmap captureShareImage() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.share_badge_completed_layout, null);
        ImageView shareBadgeImage = (ImageView) contentView.findViewById(R.id.badge_app_share_image);
        ImageView shareFirstReceiveImage = (ImageView) contentView.findViewById(R.id.badge_app_image_first_receive);
        TextView shareTitleText = (TextView) contentView.findViewById(R.id.badge_app_share_title);
        TextView shareAchieverText = (TextView) contentView.findViewById(R.id.badge_app_share_achiever);
        TextView shareAchieverDescriptionText = (TextView) contentView.findViewById(R.id.badge_app_share_achiever_description);
        TextView shareDescriptionText = (TextView) contentView.findViewById(R.id.badge_app_share_reason);

        shareBadgeImage.setImageDrawable(badgeImage.getDrawable());
        shareTitleText.setText(titleText.getText());
        shareAchieverText.setText(achieverText.getText());
        shareAchieverDescriptionText.setText(achieverDescriptionText.getText());
        shareDescriptionText.setText(descriptionText.getText());
        shareFirstReceiveImage.setVisibility(firstReceiveImage.getVisibility());
        // UNSPECIFIED in both directions lets the layout take its natural wrapped size; a measured
        // width or height of zero would make Bitmap.createBitmap throw.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // ARGB_8888 keeps transparency at 4 bytes per pixel, so a 600×800 card takes 1,920,000
        // bytes.
        Bitmap resultBitmap = Bitmap.createBitmap(contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        // Layout has to come after measure and before draw, or the children have no positions when
        // they are drawn onto the canvas.
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        contentView.draw(canvas);
        return resultBitmap;
    }

    /**
     * Called once the second half of the flip ends, with the bean that is now received.
     */
    public interface OnBadgeFlipListener {
        void onFlipFinished(BadgeBean badge);
    }
}
