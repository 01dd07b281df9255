/*
 * Connects FinancingFragment's four @BindView fields to views found by id in the inflated root,
 * failing with a message naming the field if a view is missing or of the wrong type; unbind sets
 * the same fields back to null.
 */
package com.dranevex.savingplus.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class FinancingFragment_ViewBinding implements Unbinder {
    private FinancingFragment target;

    public FinancingFragment_ViewBinding(FinancingFragment target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.financing_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        target.mWeb404Layout = Utils.findRequiredViewAsType(source, R.id.web_404_layout, "field 'mWeb404Layout'", LinearLayout.class);
        target.mReload = Utils.findRequiredViewAsType(source, R.id.web_404_reload, "field 'mReload'", TextView.class);
    }

    @Override
    public void unbind() {
        FinancingFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call, which also drops
        // this object's reference to the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mWebView = null;
        target.mWeb404Layout = null;
        target.mReload = null;
    }
}
