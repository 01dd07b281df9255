/*
 * Binds QADetailFragment's ivContainer to the iv_container ImageView of an inflated layout and
 * nulls it on unbind. The first unbind clears the stored target, and any later call throws
 * IllegalStateException.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class QADetailFragment_ViewBinding implements Unbinder {
    private QADetailFragment target;

    public QADetailFragment_ViewBinding(QADetailFragment target, View source) {
        this.target = target;

        // Fails with a message naming ivContainer if the id is absent or is not an ImageView.
        target.ivContainer = Utils.findRequiredViewAsType(source, R.id.iv_container, "field 'ivContainer'", ImageView.class);
    }

    @Override
    public void unbind() {
        QADetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivContainer = null;
    }
}
