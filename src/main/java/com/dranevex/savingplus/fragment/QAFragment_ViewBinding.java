/*
 * Looks up QAFragment's four question frames by id, stores them on the fragment, and clears them
 * on unbind. Only fields are bound here; the fragment attaches its click listener itself. unbind
 * may run once: it nulls the stored target first, so a second call throws.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class QAFragment_ViewBinding implements Unbinder {
    private QAFragment target;

    public QAFragment_ViewBinding(QAFragment target, View source) {
        this.target = target;

        // Each lookup fails with a message naming the field if its id is missing or is not a
        // FrameLayout.
        target.flQuestion0 = Utils.findRequiredViewAsType(source, R.id.fl_question_0, "field 'flQuestion0'", FrameLayout.class);
        target.flQuestion1 = Utils.findRequiredViewAsType(source, R.id.fl_question_1, "field 'flQuestion1'", FrameLayout.class);
        target.flQuestion2 = Utils.findRequiredViewAsType(source, R.id.fl_question_2, "field 'flQuestion2'", FrameLayout.class);
        target.flQuestion3 = Utils.findRequiredViewAsType(source, R.id.fl_question_3, "field 'flQuestion3'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        QAFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flQuestion0 = null;
        target.flQuestion1 = null;
        target.flQuestion2 = null;
        target.flQuestion3 = null;
    }
}
