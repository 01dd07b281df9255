/*
 * Shows the monthly budget screen: remaining days, budget and balance text, a wave gauge of the
 * percentage left, and a banner with the daily allowance. onCreateView binds the views and builds
 * the wave view inside its container. It recolors text for the NORDIC theme and creates a
 * MonthlyBudgetPresenter for this fragment. Each onResume asks the presenter for the daily
 * allowance. The presenter then calls back through the ChartView setters and showDailyAllowance,
 * so these must only run while views are bound, between onCreateView and onDestroyView. Activity
 * results are forwarded to the presenter.
 */
package com.dranevex.savingplus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.contract.ChartContract;
import com.dranevex.savingplus.presenter.MonthlyBudgetPresenter;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.util.ToastUtils;
import com.dranevex.savingplus.widget.WaveView;

public class BudgetDisplayFragment extends BaseFragment implements ChartContract.ChartView {
    /**
     * Replaced in every onCreateView, so any presenter set earlier through setPresenter is
     * discarded once the view is created.
     */
    private ChartContract.ChartPresenter presenter;
    private Unbinder unbinder;
    /**
     * Built from flWaveContainer in onCreateView; setRemainingPercent uses it and fails before
     * that point.
     */
    private WaveView waveView;

    @BindView(R.id.tv_budget)
    TextView tvBudget;
    @BindView(R.id.tv_balance_title)
    TextView tvBalanceTitle;
    @BindView(R.id.tv_balance)
    TextView tvBalance;

    @BindView(R.id.tv_income_amount)
    TextView tvIncomeAmount;
    @BindView(R.id.tv_income_title)
    TextView tvIncomeTitle;
    @BindView(R.id.tv_clear_day_title)
    TextView tvClearDayTitle;
    @BindView(R.id.tv_clear_day)
    TextView tvClearDay;
    @BindView(R.id.fl_wave_container)
    FrameLayout flWaveContainer;

    @BindView(R.id.budget_notification)
    TextView mNotification;

    /**
     * Returns null until setPresenter or onCreateView has set the presenter.
     */
    @Override
    Listener getPresenter() {
        return presenter;
    }

    public static BudgetDisplayFragment newInstance() {
        return new BudgetDisplayFragment();
    }

    /**
     * Any presenter set here before onCreateView is overwritten there.
     */
    public void setPresenter(ChartContract.ChartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setMonth(int month) {
        // month fills the argument of the a_month_pay_out string.
        tvIncomeTitle.setText(getString(R.string.a_month_pay_out, month));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_budget_display, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must follow ButterKnife.bind, because flWaveContainer is null until the binding runs.
        waveView = ThemeUtils.buildWaveView(flWaveContainer);

        // Only the NORDIC theme changes colors here; tvBalance and tvBalanceTitle keep their
        // layout colors in every theme.
        if (ThemeUtils.getTheme() == ThemeUtils.Theme.NORDIC) {
            final int textLighterColor = ContextCompat.getColor(getContext(), R.color.brown_lighter);
            final int textTitleColor = ContextCompat.getColor(getContext(), R.color.brown);
            tvIncomeTitle.setTextColor(textTitleColor);
            tvClearDayTitle.setTextColor(textTitleColor);
            tvIncomeAmount.setTextColor(textLighterColor);
            tvClearDay.setTextColor(textLighterColor);
            tvBudget.setTextColor(textTitleColor);
        }

        // A new presenter is created each time the view is created. onResume calls showDailyAllowance on it, so
        // it must exist by then.
        presenter = new MonthlyBudgetPresenter(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.showDailyAllowance();
    }

    @Override
    public void setRemainingDays(int days) {
        tvClearDay.setText(String.valueOf(days));
    }


    @Override
    public void setRemainingPercent(int percent) {
        // The percent goes unchanged to the wave view, which draws the fill level.
        waveView.setValue(percent);

        // Strictly above 20 uses the theme's wave color; for example, 21 draws in the theme color,
        // while 20, 0 or a negative value draws red.
        if (percent > 20) {
            waveView.setWaveColor(ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_budget_wave_color));
        } else {
            waveView.setWaveColor(Color.RED);
        }
    }

    @Override
    public void setBudgetText(String top_title) {
        tvBudget.setText(top_title);
    }

    @Override
    public void setBalanceText(String unit) {
        tvBalance.setText(unit);
    }

    @Override
    public void setSpentText(String bottom_label) {
        tvIncomeAmount.setText(bottom_label);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so later callbacks that use them, such as setMonth, must
        // not arrive after this.
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter handles the request and result codes; this fragment does nothing with them
        // itself.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finishWithOk() {
        // Sets the result on the hosting activity and closes it; getActivity is assumed to be
        // non-null while this runs.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void showDailyAllowance(long amount, int days) {
        // A zero or negative amount always shows the overspend banner with the day count and skips
        // the allowance calculation.
        if (amount <= 0) {
            mNotification.setText(getString(R.string.monthly_budget_notification_overspend_text, days));
            ToastUtils.animateBanner(mNotification);
            return;
        }
        // With a positive amount but zero or fewer days, no banner is shown, which also avoids
        // dividing by zero days.
        if (days > 0) {
            // The per-day figure is amount / 100.0 / days; for example, amount 30000 and days 10
            // give 30.0 in the string's second argument.
            mNotification.setText(getString(R.string.monthly_budget_notification_text, days, amount / 100.0 / days));
            ToastUtils.animateBanner(mNotification);
        }
    }
}
