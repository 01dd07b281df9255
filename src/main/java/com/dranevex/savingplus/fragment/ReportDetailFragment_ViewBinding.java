/*
 * Connects ReportDetailFragment's annotated fields to the views of its inflated layout and clears
 * them again. The constructor looks up each id in the given root and throws an exception naming
 * the field if a view is absent or of the wrong type. unbind nulls the same five fields and may
 * run only once.
 */
package com.dranevex.savingplus.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class ReportDetailFragment_ViewBinding implements Unbinder {
    private ReportDetailFragment target;

    public ReportDetailFragment_ViewBinding(ReportDetailFragment target, View source) {
        this.target = target;

        target.rcvContainer = Utils.findRequiredViewAsType(source, R.id.rcv_container, "field 'rcvContainer'", RecyclerView.class);
        target.tvReportDuration = Utils.findRequiredViewAsType(source, R.id.tv_report_duration, "field 'tvReportDuration'", TextView.class);
        target.tvReportType = Utils.findRequiredViewAsType(source, R.id.tv_report_type, "field 'tvReportType'", TextView.class);
        target.tvReportAmount = Utils.findRequiredViewAsType(source, R.id.tv_report_amount, "field 'tvReportAmount'", TextView.class);
        target.flStat = Utils.findRequiredViewAsType(source, R.id.fl_stat, "field 'flStat'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ReportDetailFragment target = this.target;
        // A second unbind finds target already null and throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcvContainer = null;
        target.tvReportDuration = null;
        target.tvReportType = null;
        target.tvReportAmount = null;
        target.flStat = null;
    }
}
