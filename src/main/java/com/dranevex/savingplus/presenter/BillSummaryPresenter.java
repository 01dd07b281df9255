/*
 * Shows the current user's undeleted bills of the selected account book that fall in a date
 * window, as a total, per-category stats and a ring chart. startDate and endDate are the shared
 * state. resetToCurrentPeriod, which onCancel also runs, creates them. loadPrevious and loadNext
 * slide the window by a month, and onActivityResult replaces it with a picked range; each of these
 * then calls loadBills. The getters and the window moves dereference both dates, so
 * resetToCurrentPeriod must run before any of them.
 */
package com.dranevex.savingplus.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.BillListContract;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.model.CategoryStat;
import com.dranevex.savingplus.model.ChartEntry;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.CalendarUtils;
import com.dranevex.savingplus.util.DateUtils2;
import com.dranevex.savingplus.util.MoneyUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import io.realm.RealmResults;
import io.realm.Realm;

/**
 * Summarises bills of one category type over the window startDate..endDate. The type string is
 * both the category.type filter and the book type returned by getBookType.
 */
public class BillSummaryPresenter implements BillListContract.BillListPresenter {

    /**
     * Inclusive lower bound of the query window; endDate is the exclusive upper bound, as the
     * query uses greaterThanOrEqualTo and lessThan.
     */
    private Date startDate;
    private Date endDate;
    /**
     * May be null; loadBills then does nothing.
     */
    private BillListContract.BillListView view;
    private String type;

    public BillSummaryPresenter(BillListContract.BillListView view, String type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCancel() {
        resetToCurrentPeriod();
    }

    @Override
    public void resetToCurrentPeriod() {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        CalendarUtils.moveToMonthStartDay(start);
        CalendarUtils.toStartOfDay(start);
        // end starts from day 1 of this month, so adding a month gives day 1 of the next month
        // whatever today's date: 31 January becomes 1 January, then 1 February, before the
        // start-day shift.
        end.set(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.MONTH, 1);
        CalendarUtils.moveToMonthStartDay(end);
        CalendarUtils.toStartOfDay(end);
        // If the computed start is still in the future, both bounds step back one month so the
        // window contains the present moment.
        if (System.currentTimeMillis() < start.getTimeInMillis()) {
            start.add(Calendar.MONTH, -1);
            end.add(Calendar.MONTH, -1);
        }
        startDate = start.getTime();
        endDate = end.getTime();
    }

    /**
     * Throws NullPointerException until resetToCurrentPeriod has set endDate.
     */
    @Override
    public long getToTime() {
        return endDate.getTime();
    }

    @Override
    public String getBookType() {
        return type;
    }

    @Override
    public long getFromTime() {
        return startDate.getTime();
    }

    @Override
    public void loadPrevious() {
        // The previous window ends at the current start and begins one month earlier, counted from
        // day 1 before moveToMonthStartDay, as in resetToCurrentPeriod. No toStartOfDay is
        // applied, so the time of day carries over from startDate.
        endDate = startDate;
        Calendar start = Calendar.getInstance();
        start.setTime(startDate);
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.add(Calendar.MONTH, -1);
        CalendarUtils.moveToMonthStartDay(start);
        startDate = start.getTime();
        loadBills();
    }

    @Override
    public void loadNext() {
        // Mirror of loadPrevious: the current end becomes the new start, and the new end is one
        // month later.
        startDate = endDate;
        Calendar end = Calendar.getInstance();
        end.setTime(endDate);
        end.set(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.MONTH, 1);
        CalendarUtils.moveToMonthStartDay(end);
        endDate = end.getTime();
        loadBills();
    }

    @Override
    public void onAction() {
        loadBills();
    }

    @Override
    public void loadBills() {
        if (view != null) {
            view.setDurationText(
                    DateUtils2.formatDotDate(startDate) + " ~ " + DateUtils2.formatDotDate(endDate));
            // A Realm instance is opened per call and closed at the end; copyFromRealm detaches
            // the results before they are handed to fillSummary.
            Realm realm = Realm.getDefaultInstance();
            RealmResults<BookItemRecord> result = realm.where(BookItemRecord.class)
                    .equalTo("is_delete", false)
                    .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                    .equalTo("user_id", SPApplication.getCurrentUserId())
                    .greaterThanOrEqualTo("date", startDate)
                    .lessThan("date", endDate)
                    .equalTo("category.type", type)
                    .findAll();
            // An empty window shows the no-data state and skips the totals, so fillSummary never
            // runs on zero records.
            if (result.size() == 0) {
                view.showNoData();
            } else {
                view.showData();
                // Sum of book_amount over the matched records; it is the divisor for every
                // percentage in fillSummary.
                long total = result.sum("book_amount").longValue();
                fillSummary(realm.copyFromRealm(result), total);
                view.setTotalText(MoneyUtils.formatYuan(total));
                // The title depends only on whether type equals "income"; any other type gets the
                // expense title.
                view.setTitleText("income".equals(type) ? "总收入" : "总支出");
            }
            realm.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result of request 1005 changes the window, and a missing start_time or
        // end_time extra falls back to the current bound. The new start is moved to the start of
        // its day and the new end to the end of its day. The existing Date objects are updated in
        // place with setTime, and bills reload only when either bound actually changed.
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            long lastFromTime = startDate.getTime();
            long lastToTime = endDate.getTime();
            long fromTime = data.getLongExtra("start_time", lastFromTime);
            long toTime = data.getLongExtra("end_time", lastToTime);

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(fromTime);
            long newStartTime = CalendarUtils.toStartOfDay(c).getTimeInMillis();
            c.setTimeInMillis(toTime);
            long newEndTime = CalendarUtils.toEndOfDay(c).getTimeInMillis();
            if (newStartTime != lastFromTime || newEndTime != lastToTime) {
                startDate.setTime(newStartTime);
                endDate.setTime(newEndTime);
                loadBills();
            }
        }
    }

    @Override
    public void onFinish() {

    }

    /**
     * Groups items by category id, adding each item's amount into one CategoryStat per category.
     * It then sets each stat's share of total as a float: 250 out of a total of 1000 gives 0.25.
     * The order of the stats follows HashMap iteration, not amount.
     */
    private void fillSummary(List<BookItemRecord> items, long total) {
        HashMap<String, CategoryStat> statHashMap = new HashMap<>();
        for (BookItemRecord item : items) {
            if (statHashMap.containsKey(item.getCategory().getId())) {
                statHashMap.get(item.getCategory().getId()).addAmount(item.getAmount());
            } else {
                statHashMap.put(item.getCategory().getId(),
                        new CategoryStat(item.getCategory(), item.getAmount()));
            }
        }
        List<CategoryStat> stats = new ArrayList<>(statHashMap.values());
        //calculate percentage
        List<ChartEntry> chartEntryList = new ArrayList<>();
        for (CategoryStat stat : stats) {
            float percent = stat.getAmount() * 1.0f / total;
            stat.setPercent(percent);
            chartEntryList.add(new ChartEntry(stat.getCategoryId(), percent, stat.getColor()));
        }
        // A new list over the same map values, so it holds the CategoryStat objects whose percent
        // was just set.
        view.showCategoryStats(new ArrayList<>(statHashMap.values()));
        view.showRing(chartEntryList);
    }
}
