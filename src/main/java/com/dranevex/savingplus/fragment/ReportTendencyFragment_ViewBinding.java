/*
 * Wires a ReportTendencyFragment to its inflated layout. The constructor looks up each required
 * view by id, casts it to the field's type and stores it on the fragment, and gives six views
 * click listeners that all forward to the fragment's single onClick. Those six views are also kept
 * here so that unbind can detach their listeners. unbind clears the fragment's view fields and the
 * listeners and may run only once; a second call throws.
 */
package com.dranevex.savingplus.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.LineChartView;

public class ReportTendencyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind nulls it first, which is how a repeated
   * unbind is detected.
   */
  private ReportTendencyFragment target;

  /**
   * The year and legend views are held only so unbind can remove their click listeners; the four
   * legend views have no matching field on the fragment.
   */
  private View viewYearMinus;

  private View viewYearPlus;

  private View viewLegendIncome;

  private View viewLegendPayout;

  private View viewLegendRemain;

  private View viewLegendBudget;

  public ReportTendencyFragment_ViewBinding(final ReportTendencyFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field if the id is missing from the layout
    // or the view has another type, so the layout must contain every id bound here.
    target.mCurrentYearTv = Utils.findRequiredViewAsType(source, R.id.tv_report_tendency_current_year, "field 'mCurrentYearTv'", TextView.class);
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.report_tendency_line_chart, "field 'mLineChart'", LineChartView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.tendency_rcv_container, "field 'mRecyclerView'", RecyclerView.class);
    target.mLegendTextIncomeTv = Utils.findRequiredViewAsType(source, R.id.legend_incom_text, "field 'mLegendTextIncomeTv'", TextView.class);
    target.mLegendTextPayoutTv = Utils.findRequiredViewAsType(source, R.id.legend_payout_text, "field 'mLegendTextPayoutTv'", TextView.class);
    target.mLegendTextRemainTv = Utils.findRequiredViewAsType(source, R.id.legend_remain_text, "field 'mLegendTextRemainTv'", TextView.class);
    target.mLegendTextBudgetTv = Utils.findRequiredViewAsType(source, R.id.legend_budget_text, "field 'mLegendTextBudgetTv'", TextView.class);
    // The year arrows are both a field and a click source, so the view is found once, cast for the
    // field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.report_tendency_year_minus, "field 'durationMinus' and method 'onClick'");
    target.durationMinus = Utils.castView(view, R.id.report_tendency_year_minus, "field 'durationMinus'", ImageView.class);
    viewYearMinus = view;
    // The debouncing listener drops a click that arrives before it re-enables itself on the next
    // main-thread pass, and that gate is shared by every such listener, so two quick taps on
    // different bound views give a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_tendency_year_plus, "field 'durationPlus' and method 'onClick'");
    target.durationPlus = Utils.castView(view, R.id.report_tendency_year_plus, "field 'durationPlus'", ImageView.class);
    viewYearPlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Legend rows only need clicks; target.onClick receives the clicked view and must tell the six
    // sources apart by its id.
    view = Utils.findRequiredView(source, R.id.legend_income, "method 'onClick'");
    viewLegendIncome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.legend_payout, "method 'onClick'");
    viewLegendPayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.legend_remain, "method 'onClick'");
    viewLegendRemain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.legend_budget, "method 'onClick'");
    viewLegendBudget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ReportTendencyFragment target = this.target;
    // The stored target is read and cleared before any field is touched, so a second call finds
    // null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentYearTv = null;
    target.mLineChart = null;
    target.mRecyclerView = null;
    target.mLegendTextIncomeTv = null;
    target.mLegendTextPayoutTv = null;
    target.mLegendTextRemainTv = null;
    target.mLegendTextBudgetTv = null;
    target.durationMinus = null;
    target.durationPlus = null;

    // The anonymous listeners capture the fragment, so detaching them lets the views outlive the
    // binding without holding the fragment.
    viewYearMinus.setOnClickListener(null);
    viewYearMinus = null;
    viewYearPlus.setOnClickListener(null);
    viewYearPlus = null;
    viewLegendIncome.setOnClickListener(null);
    viewLegendIncome = null;
    viewLegendPayout.setOnClickListener(null);
    viewLegendPayout = null;
    viewLegendRemain.setOnClickListener(null);
    viewLegendRemain = null;
    viewLegendBudget.setOnClickListener(null);
    viewLegendBudget = null;
  }
}
