/*
 * Connects a PeriodPickerBottomSheetDialog's mRadioGroup field to the period_picker_radio_group
 * view found under a source view, and clears it again. The constructor does the lookup, which
 * fails with the quoted field name if the view is missing or of the wrong type. unbind works once,
 * because it nulls its own target and throws on a second call.
 */
package com.dranevex.savingplus.dialog;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class PeriodPickerBottomSheetDialog_ViewBinding implements Unbinder {
    private PeriodPickerBottomSheetDialog target;

    public PeriodPickerBottomSheetDialog_ViewBinding(PeriodPickerBottomSheetDialog target, View source) {
        this.target = target;

        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.period_picker_radio_group, "field 'mRadioGroup'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        PeriodPickerBottomSheetDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRadioGroup = null;
    }
}
