/*
 * Lists transaction records for a time range with income and payout totals, driven by a
 * TimeRangePresenter. The presenter pushes data in through showDuration, setIncomeText,
 * setPayoutText, showItems and clearList, and pulls the default range from getStartTime and
 * getEndTime. Tapping the duration label opens ChooseDurationActivity with the current selection,
 * and its result goes straight to the presenter. An empty-state view is inflated from a ViewStub
 * the first time the list is cleared, then toggled.
 */
package com.dranevex.savingplus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.ChooseDurationActivity;
import com.dranevex.savingplus.widget.DividerItemDecoration;
import com.dranevex.savingplus.adapter.ReportDetailAdapter;
import com.dranevex.savingplus.contract.TimeRangeContract;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.presenter.TransactionListPresenter;
import com.dranevex.savingplus.util.CalendarUtils;

import java.util.Calendar;
import java.util.List;

public class MyBalanceFragment extends BaseFragment implements TimeRangeContract.TimeRangeView {
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.rcv_container)
    RecyclerView rcvContainer;
    @BindView(R.id.tv_total_income)
    TextView tvTotalIncome;
    @BindView(R.id.tv_total_pay_out)
    TextView tvTotalPayOut;
    @BindView(R.id.stub)
    ViewStub stub;

    private Unbinder unbinder;

    private TimeRangeContract.TimeRangePresenter presenter;
    private ReportDetailAdapter adapter;
    View emptyView;  // 无数据时显示的View

    public static MyBalanceFragment newInstance() {
        return new MyBalanceFragment();
    }

    @Override
    Listener getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_balance, container, false);
        unbinder = ButterKnife.bind(this, view);

        rcvContainer.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReportDetailAdapter(getContext());
        rcvContainer.setAdapter(adapter);
        rcvContainer.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.simple_item_decoration_transparent_5_dp, LinearLayoutManager.VERTICAL));

        // Reset for each new view hierarchy, so clearList inflates the new stub instead of reusing
        // the previous view's empty view.
        emptyView = null;

        return view;
    }

    @OnClick(R.id.tv_duration)
    public void onClick() {
        Intent intent = new Intent(getContext(), ChooseDurationActivity.class);
        intent.putExtra("start_time", presenter.getSelectedStart());
        intent.putExtra("end_time", presenter.getSelectedEnd());
        // The chosen range comes back through onActivityResult with request code 1005.
        startActivityForResult(intent, 1005);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called; every result, whatever its request code, goes to the presenter to
        // handle.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Replaces the presenter set by MyBalanceActivity before the base class's
        // onActivityCreated runs.
        presenter = new TransactionListPresenter(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void showDuration(String durationStr) {
        tvDuration.setText(durationStr);
    }

    @Override
    public void setIncomeText(String income) {
        tvTotalIncome.setText(income);
    }

    @Override
    public void setPayoutText(String payOut) {
        tvTotalPayOut.setText(payOut);
    }

    public void setPresenter(TimeRangeContract.TimeRangePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showItems(List<BookItemRecord> reports) {
        if (emptyView != null) {  // 原先没数据，显示了空View，这时ViewStub已经inflate，应置为gone
            emptyView.setVisibility(View.GONE);
        }
        // The records are passed to the adapter whether or not an empty view was shown before.
        adapter.setRecords(reports);
    }

    @Override
    public void clearList() {
        if (emptyView == null) {
            // A ViewStub can be inflated only once, so the inflated view is kept and only its
            // visibility changes on later calls.
            emptyView = stub.inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public long getStartTime() {
        // The fragment has no arguments, so the range falls back to the one CategoryBalanceActivity
        // uses: from the start of today to the same day one year ahead.
        Calendar calendar = Calendar.getInstance();
        CalendarUtils.toStartOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    @Override
    public long getEndTime() {
        Calendar calendar = Calendar.getInstance();
        // The year is added before moving to the start of day, giving midnight of the same
        // calendar day one year ahead.
        calendar.add(Calendar.YEAR, 1);
        CalendarUtils.toStartOfDay(calendar);
        return calendar.getTimeInMillis();
    }
}
