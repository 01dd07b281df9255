/*
 * Binds the nickname EditText to its layout id, failing at bind time if the id is missing, and
 * clears it on unbind, which throws if called a second time.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class ModifyNicknameFragment_ViewBinding implements Unbinder {
    private ModifyNicknameFragment target;

    public ModifyNicknameFragment_ViewBinding(ModifyNicknameFragment target, View source) {
        this.target = target;

        target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", EditText.class);
    }

    @Override
    public void unbind() {
        ModifyNicknameFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etNickname = null;
    }
}
