/*
 * Binds the toolbar view into MoreActivity and clears it again on unbind.
 */
package com.dranevex.savingplus.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class MoreActivity_ViewBinding implements Unbinder {

    private MoreActivity target;

    public MoreActivity_ViewBinding(MoreActivity target, View view) {
        this.target = target;

        // Throws, naming the field, if the layout lacks toolbar_common or that view is not a
        // Toolbar.
        target.toolbarCommon = Utils.findRequiredViewAsType(view, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
    }

    @Override
    public void unbind() {
        MoreActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarCommon = null;
    }
}
