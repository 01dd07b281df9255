/*
 * Assigns the wechat, moments and cancel button fields of a ShareLinkToWeChatBottomSheetDialog
 * from views under a source view, and clears them on unbind. Each lookup fails with the quoted
 * field name if the view is missing or is not a Button.
 */
package com.dranevex.savingplus.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class ShareLinkToWeChatBottomSheetDialog_ViewBinding implements Unbinder {
    private ShareLinkToWeChatBottomSheetDialog target;

    public ShareLinkToWeChatBottomSheetDialog_ViewBinding(ShareLinkToWeChatBottomSheetDialog target, View source) {
        this.target = target;

        target.mWeChat = Utils.findRequiredViewAsType(source, R.id.share_link_to_wechat, "field 'mWeChat'", Button.class);
        target.mWeChatMoments = Utils.findRequiredViewAsType(source, R.id.share_link_to_wechat_moments, "field 'mWeChatMoments'", Button.class);
        target.mCancel = Utils.findRequiredViewAsType(source, R.id.share_link_to_cancel, "field 'mCancel'", Button.class);
    }

    @Override
    public void unbind() {
        ShareLinkToWeChatBottomSheetDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind throw instead of clearing the fields again.
        this.target = null;

        target.mWeChat = null;
        target.mWeChatMoments = null;
        target.mCancel = null;
    }
}
