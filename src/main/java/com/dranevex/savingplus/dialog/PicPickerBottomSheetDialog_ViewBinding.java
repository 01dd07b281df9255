/*
 * Assigns the three button fields of a PicPickerBottomSheetDialog from views under a source view,
 * and clears them on unbind. Each lookup fails with the quoted field name if the view is missing
 * or is not a Button.
 */
package com.dranevex.savingplus.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class PicPickerBottomSheetDialog_ViewBinding implements Unbinder {
    private PicPickerBottomSheetDialog target;

    public PicPickerBottomSheetDialog_ViewBinding(PicPickerBottomSheetDialog target, View source) {
        this.target = target;

        target.mCamera = Utils.findRequiredViewAsType(source, R.id.bt_take_pic, "field 'mCamera'", Button.class);
        target.mGallery = Utils.findRequiredViewAsType(source, R.id.bt_choose_pic, "field 'mGallery'", Button.class);
        target.mCancel = Utils.findRequiredViewAsType(source, R.id.bt_cancel, "field 'mCancel'", Button.class);
    }

    @Override
    public void unbind() {
        PicPickerBottomSheetDialog target = this.target;
        // A second unbind throws, because the first sets target to null before it clears the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCamera = null;
        target.mGallery = null;
        target.mCancel = null;
    }
}
