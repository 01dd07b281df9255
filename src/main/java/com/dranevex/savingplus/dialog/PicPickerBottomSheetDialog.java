/*
 * A bottom sheet with camera, gallery and cancel buttons that passes each tap to an optional
 * OnPicPickListener and then closes. The constructor inflates dialog_get_pic and lets ButterKnife
 * fill the three button fields. applyStyle then switches between a guide look that includes the
 * camera button and a themed look with the gallery button only.
 */
package com.dranevex.savingplus.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.util.ThemeUtils;

/**
 * 获取图片源的Dialog
 */

public class PicPickerBottomSheetDialog extends BottomSheetDialog implements View.OnClickListener {

    @BindView(R.id.bt_take_pic)
    Button mCamera;
    @BindView(R.id.bt_choose_pic)
    Button mGallery;
    @BindView(R.id.bt_cancel)
    Button mCancel;

    private OnPicPickListener listener;

    public PicPickerBottomSheetDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_get_pic);
        // Has to run after setContentView, because binding looks the buttons up in the inflated
        // content.
        ButterKnife.bind(this);

        mCamera.setOnClickListener(this);
        mGallery.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    /**
     * true shows the camera button and uses fixed grey colours; false hides it and resolves both
     * gallery colours from the current theme's attributes, so the theme must define them.
     */
    public void applyStyle(boolean isGuide) {
        if (isGuide) {
            mCamera.setVisibility(View.VISIBLE);
            mGallery.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_grey));
            mGallery.setTextColor(ContextCompat.getColor(getContext(), R.color.soft_black));
        } else {
            mCamera.setVisibility(View.GONE);
            mGallery.setBackgroundColor(ThemeUtils.resolveThemeAttr(getContext().getTheme(),
                    R.attr.theme_to_take_photo_button_bg_color));
            mGallery.setTextColor(ThemeUtils.resolveThemeAttr(getContext().getTheme(),
                    R.attr.theme_to_take_photo_button_text_color));
        }
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(OnPicPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every case checks for a null listener, so the sheet works without one and only closes.
        switch (v.getId()) {
            case R.id.bt_take_pic:
                if (listener != null) {
                    listener.onTakePic();
                }
                break;
            case R.id.bt_choose_pic:
                if (listener != null) {
                    listener.onChoosePic();
                }
                break;
            case R.id.bt_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
        // Runs after any button, once the listener has been called, so the sheet always closes,
        // including after the camera or gallery choice.
        dismiss();
    }

    //用于处理获得图片选择结果后的操作
    public interface OnPicPickListener {
        //处理拍照
        void onTakePic();

        //处理相册的选择
        void onChoosePic();

        //处理取消按钮的事件
        void onCancel();
    }
}
