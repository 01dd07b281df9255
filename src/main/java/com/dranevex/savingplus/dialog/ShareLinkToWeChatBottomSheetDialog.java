/*
 * A bottom sheet that shares a web page link to a WeChat chat or to moments through ShareUtils,
 * using four strings set beforehand. ButterKnife fills the three button fields once the layout is
 * inflated. Every tap, cancel included, closes the sheet.
 */
package com.dranevex.savingplus.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.util.ShareUtils;

public class ShareLinkToWeChatBottomSheetDialog extends BottomSheetDialog implements View.OnClickListener {
    @BindView(R.id.share_link_to_wechat)
    Button mWeChat;
    @BindView(R.id.share_link_to_wechat_moments)
    Button mWeChatMoments;
    @BindView(R.id.share_link_to_cancel)
    Button mCancel;

    /**
     * These four are read only at click time, so the setters can be called any time before a tap;
     * any value not set is passed on as null.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDescription;
    private String shareImage;


    public ShareLinkToWeChatBottomSheetDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_share_link_to_wechat_bottom_sheet_layout);
        // Binding needs the content inflated first, since the buttons are looked up inside it.
        ButterKnife.bind(this, this);

        mWeChat.setOnClickListener(this);
        mWeChatMoments.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_link_to_wechat:
                // The last argument is false for a chat and true for moments; the other four
                // values are passed on unchanged.
                ShareUtils.shareWebpageToWx(shareUrl, shareTitle, shareDescription, shareImage, false);
                break;
            case R.id.share_link_to_wechat_moments:
                ShareUtils.shareWebpageToWx(shareUrl, shareTitle, shareDescription, shareImage, true);
                break;
        }
        // Cancel has no case of its own and reaches this line just as the share buttons do.
        dismiss();
    }
}
