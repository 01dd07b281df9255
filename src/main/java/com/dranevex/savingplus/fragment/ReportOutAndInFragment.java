/*
 * Shows one period's category report: a ring chart of entries, a list of per-category stats,
 * title, duration and total text, and a placeholder when there is nothing to show. A presenter,
 * which must be set through setPresenter before the view is used, drives the display by calling
 * the BillListView methods. The fragment sends period-navigation clicks, the duration picker's
 * result and local refresh broadcasts back to that presenter. Clicking a ring segment moves that
 * category to the top of the list and turns on a list decoration that fills the first row and
 * outlines its top edge with an upward notch. The refresh receiver is registered in onCreateView
 * and unregistered in onDestroyView, so each view lifetime has its own registration.
 */
package com.dranevex.savingplus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.ChooseDurationActivity;
import com.dranevex.savingplus.activity.ReportDetailActivity;
import com.dranevex.savingplus.adapter.ReportListAdapter;
import com.dranevex.savingplus.contract.BillListContract;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.model.CategoryStat;
import com.dranevex.savingplus.model.ChartEntry;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.widget.RingChartView;

import java.util.Collections;
import java.util.List;

public class ReportOutAndInFragment extends BaseFragment implements BillListContract.BillListView {

    @BindView(R.id.rcv_container) RecyclerView rcvContainer;
    @BindView(R.id.tv_report_duration) TextView tvReportDuration;
    @BindView(R.id.report_duration_minus) ImageView durationMinus;
    @BindView(R.id.report_duration_plus) ImageView durationPlus;
    @BindView(R.id.tv_report_title) TextView tvReportTitle;
    @BindView(R.id.tv_report_amount) TextView tvReportAmount;
    @BindView(R.id.no_report_group) LinearLayout mNoReportView;
    @BindView(R.id.ring_chart_view) RingChartView ringChartView;
    @BindView(R.id.iv_pic) ImageView noReportImg;
    @BindView(R.id.fl_content) FrameLayout flContent;

    /**
     * Bound from resources when the view is bound. mAddHeight is used twice: as the extra gap
     * above list row 0, and as the notch's height and half-width, so the notch exactly fills that
     * gap.
     */
    @BindColor(R.color.divider) int mDividerColor;
    @BindDimen(R.dimen.dimen_7) int mAddHeight;
    @BindDimen(R.dimen.dimen_dot_2) int mStrokeWidth;
    private BillListContract.BillListPresenter mPresenter;
    private BroadcastReceiver mRefreshReceiver;
    private ReportListAdapter mAdapter;
    /**
     * Set once in onCreate, before any view exists, and used as the fill colour for the
     * highlighted first row and its notch.
     */
    int mBackgroundColor;
    /**
     * Starts false and is set true by a ring click. The decoration's onDraw paints nothing while
     * it is false.
     */
    private boolean mRingSelected = false;
    private Unbinder mUnbinder;
    private EventBus mSettings;

    /**
     * Returns null until setPresenter has been called.
     */
    @Override Listener getPresenter() {
        return mPresenter;
    }

    public static ReportOutAndInFragment newInstance() {
        return new ReportOutAndInFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = EventBus.getInstance();
        mBackgroundColor = ResourceUtils.getColor2(R.color.dark_white);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_out_and_in, container, false);
        // Must run before any bound field is touched. The returned Unbinder is kept so
        // onDestroyView can clear the bindings.
        mUnbinder = ButterKnife.bind(this, view);
        durationMinus.setImageResource(ThemeUtils.getResIdByName("nav_prev"));
        durationPlus.setImageResource(ThemeUtils.getResIdByName("nav_prev"));
        noReportImg.setImageResource(ThemeUtils.getResIdByName("nothing"));
        Drawable drawable = noReportImg.getDrawable();
        // Only an AnimationDrawable is started; any other drawable is shown as a still image.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            anim.start();
        }
        rcvContainer.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ReportListAdapter(getContext());
        rcvContainer.setAdapter(mAdapter);
        // getItemOffsets reserves space above adapter position 0 even when no ring is selected.
        // onDraw paints into that space only after a ring click.
        rcvContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Path trianglePath = new Path();

            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // For example, if mAddHeight resolves to 14 px, row 0 is pushed down 14 px, and
                // the notch apex drawn at top minus 14 reaches exactly the top of that gap.
                if (parent.getLayoutManager().getPosition(view) == 0) {
                    outRect.top = mAddHeight;
                }
            }

            @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // No children means nothing is on screen, and an unselected ring means there is no
                // highlighted category to mark.
                if (parent.getChildCount() == 0 || !mRingSelected) {
                    return;
                }
                // fill the first item and outline its top edge with a notch pointing up
                View child = parent.getChildAt(0);
                // The first attached child need not be the one getPosition maps to 0 once the list scrolls.
                // Painting is skipped then.
                if (parent.getLayoutManager().getPosition(child) == 0) {
                    strokePaint.setColor(mDividerColor);
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setStrokeWidth(mStrokeWidth);
                    fillPaint.setColor(mBackgroundColor);
                    c.drawRect(child.getLeft(), child.getTop(), child.getRight(),
                            child.getBottom(), fillPaint);
                    // draw the triangle

                    trianglePath.reset();
                    // Notch base runs along the row top from width/2 minus mAddHeight to width/2
                    // plus mAddHeight, with the apex mAddHeight above the middle. With width 1080
                    // and mAddHeight 14, the base spans x 526 to 554 and the apex is at (540, top
                    // minus 14).
                    trianglePath.moveTo(child.getWidth() / 2 - mAddHeight, child.getTop());
                    trianglePath.lineTo(child.getWidth() / 2, child.getTop() - mAddHeight);
                    trianglePath.lineTo(child.getWidth() / 2 + mAddHeight, child.getTop());
                    trianglePath.close();

                    // The triangle uses the same fill paint as the row, so the notch and the row
                    // read as one shape.
                    c.drawPath(trianglePath, fillPaint);

                    // draw the stroke
                    c.drawLine(child.getLeft(), child.getTop(),
                            child.getWidth() / 2 - mAddHeight, child.getTop(), strokePaint);
                    // The four lines trace the top edge from the left, up to the apex, down again,
                    // and on to the right edge. The triangle's base is never stroked, so no line
                    // separates the notch from the row.
                    c.drawLine(child.getWidth() / 2 - mAddHeight, child.getTop(),
                            child.getWidth() / 2, child.getTop() - mAddHeight, strokePaint);
                    c.drawLine(child.getWidth() / 2, child.getTop() - mAddHeight,
                            child.getWidth() / 2 + mAddHeight, child.getTop(), strokePaint);
                    c.drawLine(child.getWidth() / 2 + mAddHeight, child.getTop(),
                            child.getRight(), child.getTop(), strokePaint);
                }
            }
        });
        // Opens the detail screen for the clicked category, passing the presenter's current book
        // type and period bounds so the detail covers the same range.
        mAdapter.setOnReportClickListener(new ReportListAdapter.OnReportClickListener() {
            @Override public void onReportSelected(String id) {
                Intent intent = new Intent(getContext(), ReportDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("book_type", mPresenter.getBookType());
                intent.putExtra("start_time", mPresenter.getFromTime());
                intent.putExtra("end_time", mPresenter.getToTime());
                startActivity(intent);
                // Any book type other than exactly "income" gets the second label.
                String name = mPresenter.getBookType().equals("income")
                        ? "收入类别" : "支出类别";
                AnalyticsUtils.trackEventWithPage(getContext(), "click", name + "-" + id + "-详情", getString(R.string.report));
            }
        });
        ringChartView.setOnRingClickListener(new RingChartView.OnRingClickListener() {
            @Override public void onRingClick(String id) {
                // The flag is set before moveToTop, so the redraw that follows already paints the
                // highlight on the moved row.
                mRingSelected = true;
                mAdapter.moveToTop(id);
                String name = mPresenter.getBookType().equals("income")
                        ? "收入类别" : "支出类别";
                AnalyticsUtils.trackEventWithPage(getContext(), "click", name + "-" + id, getString(R.string.report));
            }
        });
        // All three actions trigger the same refresh followed by loadBills; the intent's action
        // is not inspected.
        mRefreshReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                // Jumps back to the current period before reloading, so a refresh discards
                // whatever period the user had navigated to.
                mPresenter.resetToCurrentPeriod();
                mPresenter.loadBills();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_status_changed");
        intentFilter.addAction("book_items_changed");
        intentFilter.addAction("refresh_reports");
        // Uses LocalBroadcastManager, so only broadcasts sent inside this app process reach the
        // receiver. A new receiver is made on every onCreateView, which is why onDestroyView must
        // unregister it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mRefreshReceiver, intentFilter);
        return view;
    }

    /**
     * Shows the no-report placeholder and hides the chart and list; showData does the
     * reverse.
     */
    @Override public void showNoData() {
        mNoReportView.setVisibility(View.VISIBLE);
        flContent.setVisibility(View.GONE);
        rcvContainer.setVisibility(View.GONE);
    }

    @Override public void showData() {
        mNoReportView.setVisibility(View.GONE);
        flContent.setVisibility(View.VISIBLE);
        rcvContainer.setVisibility(View.VISIBLE);
    }

    @Override public void setTitleText(String title) {
        tvReportTitle.setText(title);
    }

    @Override public void setDurationText(String text) {
        tvReportDuration.setText(text);
    }

    @Override public void setTotalText(String text) {
        tvReportAmount.setText(text);
    }

    @Override public void showCategoryStats(List<CategoryStat> categories) {
        mAdapter.setItems(categories);
    }

    @Override public void showRing(List<ChartEntry> entries) {
        // Sorts the caller's list in place using RingChartView.ValueComparator. A null list skips
        // sorting and is passed to setData as is.
        if (entries != null) {
            Collections.sort(entries, new RingChartView.ValueComparator());
        }
        ringChartView.setData(entries);
    }

    @Override public void onDestroyView() {
        // Unregisters before the bindings are cleared, so a late broadcast cannot reach the
        // presenter and then touch views that are already gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRefreshReceiver);
        super.onDestroyView();
        mNoReportView = null;
        // Clears the bound view fields and removes the three click listeners.
        mUnbinder.unbind();
    }

    /**
     * Must be called before the view is created and used. The click handlers, listeners and
     * refresh receiver all use mPresenter without a null check.
     */
    public void setPresenter(BillListContract.BillListPresenter presenter) {
        mPresenter = presenter;
    }

    @OnClick({R.id.tv_report_duration, R.id.report_duration_minus, R.id.report_duration_plus})
    public void onClick(View view) {
        // Only the three ids listed in @OnClick reach this method.
        switch (view.getId()) {
            case R.id.report_duration_minus:
                mPresenter.loadPrevious();
                break;
            case R.id.report_duration_plus:
                mPresenter.loadNext();
                break;
            case R.id.tv_report_duration:
                Intent intent = new Intent(getContext(), ChooseDurationActivity.class);
                intent.putExtra("start_time", mPresenter.getFromTime());
                intent.putExtra("end_time", mPresenter.getToTime());
                // The picker's result comes back through onActivityResult with request code 1005,
                // and the presenter handles it.
                startActivityForResult(intent, 1005);
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click",
                        R.string.choose_duration, R.string.report);
                break;
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, goes straight to the presenter; super is not
        // called.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }
}
