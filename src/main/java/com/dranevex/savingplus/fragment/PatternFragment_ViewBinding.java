/*
 * Wires a PatternFragment's view fields and click handlers to the views of an inflated layout, and
 * clears them again. The constructor looks up each view by id and stores it on the fragment. It
 * attaches a debouncing listener to the forget text and to the fingerprint view, and both
 * listeners forward to the fragment's single onClick. unbind may run once: it nulls the fragment's
 * view fields and removes both listeners, and a second call throws.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.gesturelock.GesturePatternView;
import com.dranevex.savingplus.R;

public class PatternFragment_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can reach the fragment; the first unbind sets it to null, which is how a
     * repeat call is detected.
     */
    private PatternFragment target;

    public PatternFragment_ViewBinding(PatternFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing from source or the view has another
        // type; the quoted text names the member in that failure message.
        target.mNickname = Utils.findRequiredViewAsType(source, R.id.pattern_user_nickname, "field 'mNickname'", TextView.class);
        target.mInputError = Utils.findRequiredViewAsType(source, R.id.pattern_input_error, "field 'mInputError'", TextView.class);
        target.mGesturePatternView = Utils.findRequiredViewAsType(source, R.id.pattern_gesture_view, "field 'mGesturePatternView'", GesturePatternView.class);
        // Kept in a field as a plain View, not only cast into mForget, so unbind can remove the
        // listener from this same view.
        forgetView = Utils.findRequiredView(source, R.id.pattern_forget, "field 'mForget' and method 'onClick'");
        target.mForget = Utils.castView(forgetView, R.id.pattern_forget, "field 'mForget'", TextView.class);
        ((View)forgetView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mFingerprintLayout = Utils.findRequiredViewAsType(source, R.id.pattern_fingerprint_layout, "field 'mFingerprintLayout'", FrameLayout.class);
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.pattern_bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
        // Only the click handler is bound for this id; the fragment has no field for it.
        fingerprintView = Utils.findRequiredView(source, R.id.pattern_fingerprint, "method 'onClick'");
        ((View)fingerprintView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PatternFragment target = this.target;
        // The target is read and nulled before anything is cleared, so a second unbind fails here
        // instead of touching the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNickname = null;
        target.mInputError = null;
        target.mGesturePatternView = null;
        target.mForget = null;
        target.mFingerprintLayout = null;
        target.mBottomLayout = null;

        ((View)forgetView).setOnClickListener(null);
        forgetView = null;
        ((View)fingerprintView).setOnClickListener(null);
        fingerprintView = null;
    }

    private View forgetView;
    private View fingerprintView;
}
