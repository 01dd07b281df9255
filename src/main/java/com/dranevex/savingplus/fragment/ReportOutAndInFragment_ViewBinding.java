/*
 * Binds the fragment's annotated fields to one inflated view hierarchy. It looks up each view by
 * id, casts it to the field's declared type, and reads the divider colour and two pixel dimensions
 * into the fragment. It also attaches click listeners to the three period controls, and each
 * listener forwards to the fragment's onClick. ButterKnife.bind creates it in onCreateView. unbind
 * reverses it once in onDestroyView, nulling the fields and detaching the listeners; a second call
 * throws.
 */
package com.dranevex.savingplus.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.RingChartView;

public class ReportOutAndInFragment_ViewBinding implements Unbinder {
  private ReportOutAndInFragment target;

  /**
   * The clickable views are held here as well as in the target's fields, so unbind can still
   * detach their listeners after it has nulled those fields.
   */
  private View tvReportDurationView;

  private View durationMinusView;

  private View durationPlusView;

  public ReportOutAndInFragment_ViewBinding(final ReportOutAndInFragment target, View source) {
    this.target = target;

    View view;
    target.rcvContainer = Utils.findRequiredViewAsType(source, R.id.rcv_container, "field 'rcvContainer'", RecyclerView.class);
    // A missing id makes findRequiredView throw. Its description string names both the field and
    // the click method, so the failure message shows what depended on the view.
    view = Utils.findRequiredView(source, R.id.tv_report_duration, "field 'tvReportDuration' and method 'onClick'");
    target.tvReportDuration = Utils.castView(view, R.id.tv_report_duration, "field 'tvReportDuration'", TextView.class);
    tvReportDurationView = view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself on the main
    // thread, so a double tap cannot move the period twice in one go.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_duration_minus, "field 'durationMinus' and method 'onClick'");
    target.durationMinus = Utils.castView(view, R.id.report_duration_minus, "field 'durationMinus'", ImageView.class);
    durationMinusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_duration_plus, "field 'durationPlus' and method 'onClick'");
    target.durationPlus = Utils.castView(view, R.id.report_duration_plus, "field 'durationPlus'", ImageView.class);
    durationPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvReportTitle = Utils.findRequiredViewAsType(source, R.id.tv_report_title, "field 'tvReportTitle'", TextView.class);
    target.tvReportAmount = Utils.findRequiredViewAsType(source, R.id.tv_report_amount, "field 'tvReportAmount'", TextView.class);
    target.mNoReportView = Utils.findRequiredViewAsType(source, R.id.no_report_group, "field 'mNoReportView'", LinearLayout.class);
    target.ringChartView = Utils.findRequiredViewAsType(source, R.id.ring_chart_view, "field 'ringChartView'", RingChartView.class);
    target.noReportImg = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'noReportImg'", ImageView.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.mDividerColor = ContextCompat.getColor(context, R.color.divider);
    // getDimensionPixelSize rounds to whole pixels, so mAddHeight and mStrokeWidth are integer
    // pixel sizes for the decoration's arithmetic.
    target.mAddHeight = res.getDimensionPixelSize(R.dimen.dimen_7);
    target.mStrokeWidth = res.getDimensionPixelSize(R.dimen.dimen_dot_2);
  }

  @Override
  public void unbind() {
    ReportOutAndInFragment target = this.target;
    // target is nulled just below, so a second unbind reaches this check and throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvContainer = null;
    target.tvReportDuration = null;
    target.durationMinus = null;
    target.durationPlus = null;
    target.tvReportTitle = null;
    target.tvReportAmount = null;
    target.mNoReportView = null;
    target.ringChartView = null;
    target.noReportImg = null;
    target.flContent = null;

    // Listeners are detached because the views can outlive this binding, and each listener holds a
    // reference to the fragment.
    tvReportDurationView.setOnClickListener(null);
    tvReportDurationView = null;
    durationMinusView.setOnClickListener(null);
    durationMinusView = null;
    durationPlusView.setOnClickListener(null);
    durationPlusView = null;
  }
}
