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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranevex.savingplus.BasePresenter;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.ChooseDurationActivity;
import com.dranevex.savingplus.adapter.ListDividerDecoration;
import com.dranevex.savingplus.adapter.ReportDetailAdapter;
import com.dranevex.savingplus.contract.MyBalancePresenter;
import com.dranevex.savingplus.contract.MyBalanceView;
import com.dranevex.savingplus.model.ReportItem;
import com.dranevex.savingplus.presenter.MyBalancePresenterImpl;

import java.util.List;

/**
 * Shows income and payout totals and the report list for a chosen period. The empty view is
 * inflated from the ViewStub at most once.
 */
public class MyBalanceFragment extends BaseFragment implements MyBalanceView {
    @Bind(R.id.tv_duration)
    TextView tvDuration;
    @Bind(R.id.rcv_container)
    RecyclerView rcvContainer;
    @Bind(R.id.tv_total_income)
    TextView tvTotalIncome;
    @Bind(R.id.tv_total_pay_out)
    TextView tvTotalPayOut;
    @Bind(R.id.stub)
    ViewStub stub;

    private MyBalancePresenter presenter;
    private ReportDetailAdapter adapter;
    View emptyView;  // 无数据时显示的View

    public static MyBalanceFragment newInstance() {
        return new MyBalanceFragment();
    }

    @Override
    BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_balance, container, false);
        ButterKnife.bind(this, view);

        rcvContainer.setLayoutManager(new LinearLayoutManager(c()));
        adapter = new ReportDetailAdapter(c());
        rcvContainer.setAdapter(adapter);
        rcvContainer.a(new ListDividerDecoration(c()));

        // A new view has a fresh, uninflated stub, so any empty view kept from an earlier view
        // must be forgotten.
        emptyView = null;

        return view;
    }

    @OnClick(R.id.tv_duration)
    public void onClick() {
        Intent intent = new Intent(c(), ChooseDurationActivity.class);
        intent.putExtra("start_time", presenter.getStartTime());
        intent.putExtra("end_time", presenter.getEndTime());
        // The presenter receives every result, so request code 1005 is what marks this one.
        startActivityForResult(intent, 1005);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All results go to the presenter without checking the request code.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        // Assigned before the super call, replacing any presenter given through setPresenter.
        presenter = new MyBalancePresenterImpl(this);
        super.d(savedInstanceState);
    }

    @Override
    public void o() {
        super.o();
        ButterKnife.unbind(this);
    }

    @Override
    public void setDuration(String durationStr) {
        tvDuration.setText(durationStr);
    }

    @Override
    public void setTotalIncome(String income) {
        tvTotalIncome.setText(income);
    }

    @Override
    public void setTotalPayOut(String payOut) {
        tvTotalPayOut.setText(payOut);
    }

    public void setPresenter(MyBalancePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showReports(List<ReportItem> reports) {
        if (emptyView != null) {  // 原先没数据，显示了空View，这时ViewStub已经inflate，应置为gone
            emptyView.setVisibility(View.GONE);
        }
        adapter.setItems(reports);
    }

    @Override
    public void showEmptyView() {
        if (emptyView == null) {
            // ViewStub.inflate can only be called once, so the result is cached and reused.
            emptyView = stub.inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
    }
}
