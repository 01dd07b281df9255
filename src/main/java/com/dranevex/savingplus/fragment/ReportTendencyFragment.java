/*
 * Shows a year-long trend as a line chart with four series: income, payout, remain and budget.
 * Each series is switched on or off from its legend entry, and a list beside the chart shows the
 * selected point. A DateRangeContract presenter, set through setPresenter, feeds the view through
 * setYear, showChart, showList and setPosition. The fragment sends previous and next year requests
 * and refresh broadcasts back to that presenter. The series flags live in fields and are applied
 * again in every onCreateView, so the toggles survive the view being recreated within the same
 * fragment instance. Moving forward is blocked once the shown year reaches the device's current
 * calendar year.
 */
package com.dranevex.savingplus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.adapter.TendencyListAdapter;
import com.dranevex.savingplus.model.ChartData;
import com.dranevex.savingplus.model.LabeledChartData;
import com.dranevex.savingplus.presenter.DateRangeContract;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.view.ChartView;
import com.dranevex.savingplus.widget.LineChartView;

import java.util.Calendar;

public class ReportTendencyFragment extends BaseFragment implements ChartView {

    @BindView(R.id.tv_report_tendency_current_year) TextView mCurrentYearTv;
    @BindView(R.id.legend_incom_text) TextView mLegendTextIncomeTv;
    @BindView(R.id.legend_payout_text) TextView mLegendTextPayoutTv;
    @BindView(R.id.legend_remain_text) TextView mLegendTextRemainTv;
    @BindView(R.id.legend_budget_text) TextView mLegendTextBudgetTv;
    @BindView(R.id.tendency_rcv_container) RecyclerView mRecyclerView;
    @BindView(R.id.report_tendency_line_chart) LineChartView mLineChart;
    @BindView(R.id.report_tendency_year_minus) ImageView durationMinus;
    @BindView(R.id.report_tendency_year_plus) ImageView durationPlus;
    private BroadcastReceiver mRefreshReceiver;
    /**
     * Written only by setYear and compared with the device's year in canGoToNextYear.
     */
    private int mCurrentYear;
    /**
     * Income and payout start shown; remain and budget keep Java's default false and start hidden.
     */
    private boolean mIncomeEnabled = true;
    private boolean mPayoutEnabled = true;
    private boolean mRemainEnabled;
    private boolean mBudgetEnabled;
    private TendencyListAdapter mAdapter;
    private DateRangeContract mPresenter;
    private Unbinder mUnbinder;

    @Override Listener getPresenter() {
        return mPresenter;
    }

    public static ReportTendencyFragment newInstance() {
        return new ReportTendencyFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_tendency, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        durationMinus.setImageResource(ThemeUtils.getResIdByName("nav_prev"));
        durationPlus.setImageResource(ThemeUtils.getResIdByName("nav_prev"));
        mAdapter = new TendencyListAdapter(getContext());
        // The stored flags are pushed to the chart and legend before any data arrives, so the
        // first drawn chart already matches the legend colours.
        mLineChart.setIncomeEnabled(mIncomeEnabled);
        mLineChart.setPayoutEnabled(mPayoutEnabled);
        mLineChart.setRemainEnabled(mRemainEnabled);
        mLineChart.setBudgetEnabled(mBudgetEnabled);
        setLegendState(mLegendTextIncomeTv, mIncomeEnabled);
        setLegendState(mLegendTextPayoutTv, mPayoutEnabled);
        setLegendState(mLegendTextRemainTv, mRemainEnabled);
        setLegendState(mLegendTextBudgetTv, mBudgetEnabled);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // A point tap updates only the list's selection; setPosition updates both the chart and
        // the list.
        mLineChart.setOnPointClickedListener(new LineChartView.OnPointClickedListener() {
            @Override public void onPointSelected(int position) {
                mAdapter.setSelectedPosition(position);
            }
        });
        mRefreshReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                // Reloads the current year without changing it.
                mPresenter.loadBills();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_reports");
        // Registered through the activity but unregistered through getContext(). Both reach the
        // same manager, because LocalBroadcastManager.getInstance keeps one instance per
        // application context.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefreshReceiver, intentFilter);
        return view;
    }

    @Override public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRefreshReceiver);
        super.onDestroyView();
        // The null check keeps onDestroyView from failing when binding never took place.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override public void setYear(int year) {
        mCurrentYear = year;
        // The presenter may call this while no view is bound. The year is stored anyway, and the
        // views are updated only when they exist.
        if (mCurrentYearTv != null) {
            mCurrentYearTv.setText(String.valueOf(year));
        }
        if (durationPlus != null) {
            if (canGoToNextYear()) {
                // 255 is fully opaque. 102 is 102/255, which is 40 percent, so the next-year arrow
                // looks dimmed when it cannot be used.
                durationPlus.setImageAlpha(255);
            } else {
                durationPlus.setImageAlpha(102);
            }
        }
    }

    public void setPresenter(DateRangeContract presenter) {
        mPresenter = presenter;
    }

    @Override public void showChart(ChartData chartData) {
        mLineChart.setChartData(chartData);
    }

    @Override public void showList(LabeledChartData chartData) {
        mAdapter.setData(chartData);
    }

    @Override public void setPosition(int position) {
        mLineChart.setSelectedPoint(position);
        mAdapter.setSelectedPosition(position);
    }

    @OnClick({R.id.report_tendency_year_minus, R.id.report_tendency_year_plus,
            R.id.legend_income, R.id.legend_payout, R.id.legend_remain, R.id.legend_budget})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.report_tendency_year_minus:
                mPresenter.previousYear();
                break;
            case R.id.report_tendency_year_plus:
                // Checked again here because dimming only changes how the arrow looks; without
                // this check a tap on the dimmed arrow would still advance the year.
                if (canGoToNextYear()) {
                    mPresenter.nextYear();
                }
                break;
            case R.id.legend_income:
                // Each legend case flips its flag, then updates the chart series and the legend
                // text colour, so the three always agree.
                mIncomeEnabled = !mIncomeEnabled;
                mLineChart.setIncomeEnabled(mIncomeEnabled);
                setLegendState(mLegendTextIncomeTv, mIncomeEnabled);
                break;
            case R.id.legend_payout:
                mPayoutEnabled = !mPayoutEnabled;
                mLineChart.setPayoutEnabled(mPayoutEnabled);
                setLegendState(mLegendTextPayoutTv, mPayoutEnabled);
                break;
            case R.id.legend_remain:
                mRemainEnabled = !mRemainEnabled;
                mLineChart.setRemainEnabled(mRemainEnabled);
                setLegendState(mLegendTextRemainTv, mRemainEnabled);
                break;
            case R.id.legend_budget:
                mBudgetEnabled = !mBudgetEnabled;
                mLineChart.setBudgetEnabled(mBudgetEnabled);
                setLegendState(mLegendTextBudgetTv, mBudgetEnabled);
                break;
        }
    }

    /**
     * Enabled legends are black and disabled ones use soft_grey; the colour is read from resources
     * on every call.
     */
    private void setLegendState(TextView tv, boolean isEnable) {
        int grey = ContextCompat.getColor(getContext(), R.color.soft_grey);
        tv.setTextColor(isEnable ? Color.BLACK : grey);
    }

    /**
     * Returns false once mCurrentYear is the device's current year or later, which disables both
     * the arrow and the next-year action.
     */
    private boolean canGoToNextYear() {
        // Uses the device clock. Before setYear runs, mCurrentYear is 0 and this returns true.
        return Calendar.getInstance().get(Calendar.YEAR) > mCurrentYear;
    }
}
