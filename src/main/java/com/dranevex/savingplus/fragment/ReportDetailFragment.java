/*
 * Shows the records of one report category over a time range and lets the user edit or delete a
 * record through a context menu. newInstance packs the category id, start and end times and book
 * type into the arguments. onCreateView binds the views and the list adapter, and onViewCreated
 * asks the presenter to query with those arguments. The presenter then calls back into showTitle,
 * setTypeText, setTotalText, showTransactions and setHeaderColor. A tap on a row opens the context
 * menu and remembers the row's id, which onContextItemSelected passes to the record editor or to
 * the presenter for deletion. setPresenter must be called before the view is created, because
 * onViewCreated uses the presenter without a null check.
 */
package com.dranevex.savingplus.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.BookActivity;
import com.dranevex.savingplus.adapter.ReportDetailAdapter;
import com.dranevex.savingplus.contract.TransactionListContract;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.AnalyticsUtils;

import java.util.List;

public class ReportDetailFragment extends BaseFragment implements TransactionListContract.TransactionListView {
    /**
     * Set from outside through setPresenter and also handed out by getPresenter.
     */
    private TransactionListContract.TransactionListPresenter presenter;
    @BindView(R.id.rcv_container)
    RecyclerView rcvContainer;
    @BindView(R.id.tv_report_duration)
    TextView tvReportDuration;
    @BindView(R.id.tv_report_type)
    TextView tvReportType;
    @BindView(R.id.tv_report_amount)
    TextView tvReportAmount;
    @BindView(R.id.fl_stat)
    FrameLayout flStat;
    private ReportDetailAdapter adapter;
    /**
     * Id of the last tapped row, set in the item click listener and read when a context menu item
     * is chosen; it is null until a row is tapped.
     */
    private String selectedId;
    private Unbinder unbinder;
    /**
     * Static, so it holds the category id from whichever instance last ran onCreateView rather
     * than one id per fragment. It decides whether editing is allowed and is part of the click
     * event labels.
     */
    private static String reportId;

    @Override
    Listener getPresenter() {
        return presenter;
    }

    public void setPresenter(TransactionListContract.TransactionListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * onCreateView reads back the "id" key and onViewCreated reads all four keys. A fragment
     * created without this factory has no arguments in either place.
     */
    public static ReportDetailFragment newInstance(String id, long start, long end,
                                                   String bookType) {

        ReportDetailFragment fragment = new ReportDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putLong("start_time", start);
        args.putLong("end_time", end);
        args.putString("book_type", bookType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_detail, container, false);
        // Fills the @BindView fields, which stay valid until onDestroyView unbinds them.
        unbinder = ButterKnife.bind(this, view);

        adapter = new ReportDetailAdapter(getContext());
        rcvContainer.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvContainer.addItemDecoration(new ReportDetailAdapter.SectionDecoration(getContext()));
        rcvContainer.setAdapter(adapter);

        Bundle args = getArguments();
        reportId = args.getString("id");
        adapter.setOnItemClickListener(new ReportDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String id, View view) {

                // The tapped row is registered only long enough to show the menu once, so it does
                // not keep a long-press menu afterwards.
                registerForContextMenu(view);
                view.showContextMenu();
                unregisterForContextMenu(view);
                selectedId = id;
                // The event label combines the static category id with the activity title that
                // onViewCreated sets.
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "记录-" + reportId, "报表分类详情-" + getActivity().getTitle().toString());
            }
        });
        return view;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.menu_fragment_report_detail, menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, it pulls all data and pushes with no callback only when
        // the pull succeeds. Busy and error results are ignored.
        SyncManager.pullAll(1, new SyncManager.PullCallback() {
            @Override
            public void onBusy() {

            }

            @Override
            public void onSuccess() {
                SyncManager.syncUp(1, null);
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_modify: {
                // Records in the two wish categories, matched ignoring case, cannot be edited
                // here, so a tip toast is shown instead.
                if ("wish-outlay".equalsIgnoreCase(reportId) || "wish-income".equalsIgnoreCase(reportId)) {
                    showToastRes(R.string.wish_outlay_edit_tip);
                } else {
                    Intent intent = new Intent(getContext(), BookActivity.class);
                    intent.putExtra("id", selectedId);
                    // Request code 1003 comes back through onActivityResult, which forwards it to
                    // the presenter.
                    startActivityForResult(intent, 1003);
                    AnalyticsUtils.trackEventWithPage(getContext(), "click", "修改", "报表分类详情-" + getActivity().getTitle().toString());
                }
                break;
            }
            case R.id.menu_delete: {
                // Deletion is handed entirely to the presenter, using the remembered row id.
                presenter.deleteRecord(selectedId);
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "删除", "报表分类详情-" + getActivity().getTitle().toString());
                break;
            }
            default:
                return super.onContextItemSelected(item);
        }
        // Returning true marks the item as handled, while unknown items fall through to the
        // default handling.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the presenter whatever its request code, and super is not
        // called.
        presenter.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void showTitle(String title) {
        tvReportDuration.setText(title);
    }

    @Override
    public void setTypeText(String text) {
        tvReportType.setText(text);
    }

    @Override
    public void setTotalText(String text) {
        tvReportAmount.setText(text);
    }

    @Override
    public void showTransactions(List<BookItemRecord> transactions) {
        adapter.setRecords(transactions);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();

        // The presenter reports its results back through the view methods of this class.
        presenter.queryTransactions(args.getString("id"), args.getLong("start_time"),
                args.getLong("end_time"), args.getString("book_type"));

        // Click tracking reads the activity title, so it reflects the category name set here.
        getActivity().setTitle(presenter.getCategoryName());

    }

    @Override
    public void setHeaderColor(int color) {
        tvReportDuration.setBackgroundColor(color);
        flStat.setBackgroundColor(color);
        // The cast requires the host to be an AppCompatActivity; the bar is tinted only when the
        // host has one.
        android.support.v7.app.ActionBar actionBar =
                ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            ColorDrawable bg = new ColorDrawable(color);
            actionBar.setBackgroundDrawable(bg);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so presenter callbacks that touch views must
        // not arrive once the view is destroyed.
        unbinder.unbind();
    }
}
