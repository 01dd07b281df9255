/*
 * Shows a balance report for a time range: income and payout totals, a duration label, a sectioned
 * list of records, and a placeholder when the list is empty. It is a passive view for a
 * TimeRangeContract presenter that is injected through setPresenter. The presenter pushes totals,
 * duration text and records in through the view methods, and reads the range back through
 * getStartTime and getEndTime, which come from the arguments set by newInstance. Tapping the
 * duration label opens ChooseDurationActivity, and that activity's result is handed straight back
 * to the presenter.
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
import com.dranevex.savingplus.adapter.ReportDetailAdapter;
import com.dranevex.savingplus.contract.TimeRangeContract;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ThemeUtils;

import java.util.List;

public class CategoryBalanceFragment extends BaseFragment implements TimeRangeContract.TimeRangeView {

    @BindView(R.id.tv_total_income)
    TextView tvTotalIncome;
    @BindView(R.id.tv_total_pay_out)
    TextView tvTotalPayOut;

    /**
     * Released in onDestroyView, so the bound view fields are valid only between onCreateView and
     * that call.
     */
    private Unbinder unbinder;

    /**
     * Injected from outside through setPresenter before the view is used; onClick and
     * onActivityResult dereference it with no null check.
     */
    private TimeRangeContract.TimeRangePresenter presenter;
    private ReportDetailAdapter adapter;


    @BindView(R.id.tv_duration)
    TextView tvDuration;

    @BindView(R.id.rcv_container)
    RecyclerView rcvContainer;
    @BindView(R.id.stub)
    ViewStub stub;

    /**
     * The inflated empty placeholder, created lazily by clearList because a ViewStub can be
     * inflated only once. It is reset to null when the view is destroyed so that a new view
     * inflates its own stub.
     */
    View emptyView;
    private String selectedRecord;

    public CategoryBalanceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_balance, container, false);

        unbinder = ButterKnife.bind(this, view);

        // Resolves the theme's main background colour once and applies it to the three header
        // labels, so they follow the active theme.
        int bgColor = ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_main_bg_color);

        tvDuration.setBackgroundColor(bgColor);
        tvTotalIncome.setBackgroundColor(bgColor);
        tvTotalPayOut.setBackgroundColor(bgColor);

        rcvContainer.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReportDetailAdapter(getContext());
        rcvContainer.setAdapter(adapter);
        rcvContainer.addItemDecoration(new ReportDetailAdapter.SectionDecoration(getContext()));

        adapter.setOnItemClickListener(new ReportDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String record, View view) {
                // A tap only records the chosen record and logs an analytics event for this page;
                // nothing is opened here.
                selectedRecord = record;
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "记录-" + record,
                        getString(R.string.title_activity_my_balance));
            }
        });
        return view;
    }

    @Override
    public void clearList() {
        // Inflates on first use only, because ViewStub.inflate fails on a second call once the
        // stub has replaced itself in the layout.
        if(emptyView == null) {
            emptyView = stub.inflate();
        }
        // This only reveals the placeholder; the adapter keeps whatever records it last received.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDuration(String name) {
        tvDuration.setText(name);
    }

    @Override
    public void setIncomeText(String text) {
        tvTotalIncome.setText(text);
    }

    @Override
    public void setPayoutText(String text) {
        tvTotalPayOut.setText(text);
    }


    /**
     * Hands the injected presenter to the base class through its Listener-typed accessor; it is
     * null until setPresenter has been called.
     */
    @Override
    Listener getPresenter() {
        return presenter;
    }

    public void setPresenter(TimeRangeContract.TimeRangePresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Stores the range under the same keys that getStartTime and getEndTime read back. The
     * fragment must be built through this factory so that those arguments exist.
     */
    public static CategoryBalanceFragment newInstance(long startTime, long endTime) {

        CategoryBalanceFragment categoryBalanceFragment = new CategoryBalanceFragment();

        Bundle bundle = new Bundle();
        bundle.putLong("start_time", startTime);
        bundle.putLong("end_time", endTime);

        categoryBalanceFragment.setArguments(bundle);
        return categoryBalanceFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. emptyView is dropped as well because it belongs to the
        // destroyed hierarchy, and the next view's stub must be inflated afresh.
        unbinder.unbind();

        emptyView = null;
    }

    @OnClick(R.id.tv_duration)
    public void onClick() {
        // Seeds the chooser with the presenter's current selection under the start_time and
        // end_time keys.
        Intent intent = new Intent(getContext(), ChooseDurationActivity.class);
        intent.putExtra("start_time", presenter.getSelectedStart());
        intent.putExtra("end_time", presenter.getSelectedEnd());

        // request code for choosing the duration
        startActivityForResult(intent, 1005);
        AnalyticsUtils.trackEventWithPage(getContext(), "click", "日期选择",
                getString(R.string.title_activity_my_balance));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on whatever its request code; matching code 1005 from onClick is
        // left to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showItems(List<BookItemRecord> records) {
        // Hides the placeholder only if clearList has inflated it; before that there is nothing to
        // hide.
        if(emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setRecords(records);
    }

    @Override
    public long getStartTime() {
        // Reads the value put by newInstance; Bundle.getLong yields 0 when the key is absent.
        return getArguments().getLong("start_time");
    }

    @Override
    public long getEndTime() {
        return getArguments().getLong("end_time");
    }
}
