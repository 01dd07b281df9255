/*
 * Builds a flat list of monthly and yearly income and payout summaries from the Realm book records
 * of the current user and account book, and shows them as two row types in a pinned-section
 * ListView. The list stays empty until reloadItems runs. That method finds the years that have
 * records, adds one earlier year, and sums each month of each year with a date-range query. It
 * adds a MonthlyItem for each month with data and a YearlyItem for each year with data, then sorts
 * everything newest first. getView chooses the layout and holder from isMonthly, and the
 * BalanceItem subclasses turn the shared BalanceTotals into labels, ranges and money text.
 */
package com.dranevex.savingplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.CalendarUtils;
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.util.ResourceUtils;
import de.halfbit.pinnedsection.PinnedSectionListView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 每月结余adapter
 */

public class MonthlyBalanceAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * These codes must stay within 0..getViewTypeCount()-1 for ListView recycling;
     * isItemViewTypePinned matches the yearly value 1.
     */
    private static final int ITEM_TYPE_MONTHLY = 0;
    private static final int ITEM_TYPE_YEARLY = 1;

    private List<BalanceItem> items = new ArrayList<>();
    private Context context;

    public MonthlyBalanceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Caches the TextViews of a monthly row so that recycled rows skip the lookup;
     * ButterKnife.bind fills the fields through the matching _ViewBinding class.
     */
    class MonthlyViewHolder {
        @BindView(R.id.item_balance_monthly_time)
        TextView time;
        @BindView(R.id.item_balance_monthly_time_range)
        TextView timeRange;
        @BindView(R.id.item_balance_monthly_income)
        TextView income;
        @BindView(R.id.item_balance_monthly_payout)
        TextView payout;
        @BindView(R.id.item_balance_monthly_balance)
        TextView balance;

        public MonthlyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    class YearlyViewHolder {
        @BindView(R.id.item_balance_yearly_time)
        TextView time;
        @BindView(R.id.item_balance_yearly_income)
        TextView income;
        @BindView(R.id.item_balance_yearly_payout)
        TextView payout;
        @BindView(R.id.item_balance_yearly_balance)
        TextView balance;

        public YearlyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Clears and rebuilds items on the calling thread with its own default Realm instance, which
     * is closed before sorting; only the totals copied into BalanceTotals outlive the call.
     */
    public void reloadItems() {
        items.clear();
        Realm rm = Realm.getDefaultInstance();
        RealmResults<BookItemRecord> dbItems = rm.where(BookItemRecord.class)
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                .equalTo("is_delete", false)
                .findAll();
        if (dbItems != null) {
            Set<Long> yearly = new HashSet<>();
            // Because the minimum starts at the current year's start, the earliest year is never
            // later than this year. With no records at all, the year set holds only the extra year
            // added below.
            Calendar now = CalendarUtils.toStartOfYear(Calendar.getInstance());
            long minTime = now.getTimeInMillis();

            for (BookItemRecord record : dbItems) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(record.getDate());
                CalendarUtils.toStartOfYear(calendar);

                long timestamp = calendar.getTimeInMillis();
                yearly.add(timestamp);

                // 计算最小日期
                if (minTime > timestamp) {
                    minTime = timestamp;
                }
            }

            // 计算最小yearly，再减少1年
            Calendar minDate = Calendar.getInstance();
            minDate.setTimeInMillis(minTime);
            // Example: if the earliest record year is Y, this adds the start of Y-1 as one more
            // year to scan.
            minDate.add(Calendar.YEAR, -1);
            CalendarUtils.toStartOfYear(minDate);
            yearly.add(minDate.getTimeInMillis());

            // 遍历所有年
            for (Long timestamp : yearly) {
                // 按年结余，此时只有收入和支出有数据，没有月份
                BalanceTotals yearlyTotals = new BalanceTotals();
                yearlyTotals.timestamp = timestamp;

                Calendar calendarYearly = Calendar.getInstance();
                calendarYearly.setTimeInMillis(timestamp);

                // 根据年，遍历月份
                Set<Long> monthly = new HashSet<>();
                // Collects one timestamp per month of this year, using the calendar's actual MONTH
                // range instead of a fixed 0..11.
                for (int month = calendarYearly.getActualMinimum(Calendar.MONTH); month <= calendarYearly
                        .getActualMaximum(Calendar.MONTH); month++) {
                    // The day is set to 15 before the month because day 15 exists in every month,
                    // so no month change rolls over into the next month; each stored month
                    // timestamp therefore falls mid-month.
                    calendarYearly.set(Calendar.DAY_OF_MONTH, 15);
                    calendarYearly.set(Calendar.MONTH, month);
                    monthly.add(calendarYearly.getTimeInMillis());
                }

                // The set has no order, so months are added in any order; the final sort fixes the
                // display order.
                for (Long monthlyTimestamp : monthly) {
                    Calendar calendarMonthly = Calendar.getInstance();
                    calendarMonthly.setTimeInMillis(monthlyTimestamp);
                    CalendarUtils.setFirstDayOfMonth(calendarMonthly);
                    CalendarUtils.toStartOfDay(calendarMonthly);

                    // Moving to day 1 and adding one month gives the following month, and December
                    // carries into January of the next year; the start of that day is the
                    // exclusive upper bound of the query.
                    Calendar calendarMonthlyNext = Calendar.getInstance();
                    calendarMonthlyNext.setTimeInMillis(monthlyTimestamp);
                    calendarMonthlyNext.set(Calendar.DAY_OF_MONTH, 1);
                    calendarMonthlyNext.add(Calendar.MONTH, 1);
                    CalendarUtils.setFirstDayOfMonth(calendarMonthlyNext);
                    CalendarUtils.toStartOfDay(calendarMonthlyNext);

                    // Uses the same user, deletion and account-book filters as the first query and
                    // adds the half-open range [month start, next month start), so each record is
                    // counted in exactly one month.
                    RealmResults<BookItemRecord> monthlyRecordItems = rm.where(BookItemRecord.class)
                            .equalTo("user_id", SPApplication.getCurrentUserId())
                            .equalTo("is_delete", false)
                            .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                            .greaterThanOrEqualTo("date", calendarMonthly.getTime())
                            .lessThan("date", calendarMonthlyNext.getTime())
                            .findAll();

                    if (monthlyRecordItems != null) {
                        BalanceTotals monthlyTotals = new BalanceTotals();
                        monthlyTotals.timestamp = monthlyTimestamp;

                        // 累加每月的收入和支出
                        for (BookItemRecord record : monthlyRecordItems) {
                            // A record whose category type is neither "income" nor "outlay" is
                            // added to neither total.
                            if ("income".equals(record.getCategory().getType())) {
                                monthlyTotals.income += record.getAmount();
                            } else if ("outlay".equals(record.getCategory().getType())) {
                                monthlyTotals.payout += record.getAmount();
                            }
                        }

                        // 没有数据，直接忽略这个时间
                        if (monthlyTotals.income <= 0 && monthlyTotals.payout <= 0) {
                            // A month whose income and payout are both zero or less gets no row
                            // and adds nothing to the year.
                            continue;
                        }

                        // The month row is added before the year's total is known, so it stays in
                        // the list even if the year row is skipped later.
                        MonthlyItem monthlyItem = new MonthlyItem(monthlyTotals);
                        items.add(monthlyItem);

                        // 累加年收入和支出
                        yearlyTotals.income += monthlyTotals.income;
                        yearlyTotals.payout += monthlyTotals.payout;
                    }
                }

                // 没有数据，直接忽略这个时间
                if (yearlyTotals.income <= 0 && yearlyTotals.payout <= 0) {
                    // A year is dropped when its summed income and payout are both zero or less;
                    // in the usual case this removes the extra earlier year.
                    continue;
                }

                // 年结余
                YearlyItem yearlyItem = new YearlyItem(yearlyTotals);
                items.add(yearlyItem);
            }

        }
        // Closed only after every query result has been read into plain BalanceTotals, so no item
        // holds a Realm object.
        rm.close();

        // 排序. 最新的在最前面
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByTimestampDesc((BalanceItem) lhs, (BalanceItem) rhs);
            }

            public int compareByTimestampDesc(BalanceItem lhs, BalanceItem rhs) {
                long x = lhs.getTimestamp();
                long y = rhs.getTimestamp();
                // Returns 1 when lhs is older, so larger timestamps come first; e.g. x=100 and
                // y=200 give 1 and put rhs ahead. Comparing rather than subtracting avoids
                // overflowing the int result.
                return (x < y) ? 1 : ((x == y) ? 0 : -1);
            }
        });

        notifyDataSetChanged();
    }

    /**
     * ListView pin头部的位置，返回1表示第二个头部一直保持在ListView的头部
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only yearly rows (view type 1) are treated as pinned sections that stay at the top while
        // the list scrolls.
        return viewType == 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isMonthly() ? ITEM_TYPE_MONTHLY : ITEM_TYPE_YEARLY;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getBalanceItem(position);
    }

    public BalanceItem getBalanceItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs change whenever reloadItems reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BalanceItem item = items.get(position);

        if (getItemViewType(position) == ITEM_TYPE_MONTHLY) {
            MonthlyViewHolder holder;
            // A null convertView means no recycled row is available; otherwise the tag holds the
            // holder. The cast matches because ListView recycles views separately for each of the
            // two types.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_balance_monthly, null);
                holder = new MonthlyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MonthlyViewHolder) convertView.getTag();
            }

            holder.balance.setText(item.getBalanceText());
            holder.income.setText(item.getIncomeText());
            holder.payout.setText(item.getPayoutText());
            holder.time.setText(item.getLabel());
            // Only monthly items have a time range; this branch is reached only when isMonthly was
            // true.
            holder.timeRange.setText(((MonthlyItem) item).getTimeRangeText());
        } else if (getItemViewType(position) == ITEM_TYPE_YEARLY) {
            YearlyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_balance_yearly, null);
                holder = new YearlyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (YearlyViewHolder) convertView.getTag();
            }

            holder.balance.setText(item.getBalanceText());
            holder.income.setText(item.getIncomeText());
            holder.payout.setText(item.getPayoutText());
            holder.time.setText(item.getLabel());
        } else {
            convertView = null;
        }

        return convertView;
    }

    /**
     * 月份结余
     */
    class MonthlyItem extends BalanceItem {

        public MonthlyItem(BalanceTotals totals) {
            super(totals);
        }

        /**
         * Returns the start of the first day of the month that holds the mid-month timestamp;
         * together with getPeriodEnd this is the same range the month query in reloadItems uses.
         */
        @Override
        public long getPeriodStart() {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(totals.timestamp);
            CalendarUtils.setFirstDayOfMonth(calendar);
            CalendarUtils.toStartOfDay(calendar);
            return calendar.getTimeInMillis();
        }

        @Override
        public long getPeriodEnd() {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(totals.timestamp);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, 1);
            CalendarUtils.setFirstDayOfMonth(calendar);
            CalendarUtils.toStartOfDay(calendar);
            return calendar.getTimeInMillis();
        }

        @Override
        public String getLabel() {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM");
            return dateFormat.format(new Date(totals.timestamp));
        }

        public String getTimeRangeText() {
            // Both ends are formatted as MM.dd; the end is the first day of the next month, so a
            // March item shows 03.01 and 04.01.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
            return ResourceUtils.getFormattedString(R.string.monthly_balance_item_time_range,
                    dateFormat.format(getPeriodStart()), dateFormat.format(getPeriodEnd()));
        }

        @Override
        public boolean isMonthly() {
            return true;
        }
    }

    /**
     * 年份结余
     */
    class YearlyItem extends BalanceItem {

        public YearlyItem(BalanceTotals totals) {
            super(totals);
        }

        @Override
        public long getPeriodStart() {
            // Unlike the monthly version, there is no start-of-day step, so the time of day comes
            // from the stored year timestamp.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(totals.timestamp);
            CalendarUtils.setFirstMonthOfYear(calendar);
            CalendarUtils.setFirstDayOfMonth(calendar);
            return calendar.getTimeInMillis();
        }

        @Override
        public long getPeriodEnd() {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(totals.timestamp);
            calendar.add(Calendar.YEAR, 1);
            CalendarUtils.setFirstMonthOfYear(calendar);
            CalendarUtils.setFirstDayOfMonth(calendar);
            return calendar.getTimeInMillis();
        }

        @Override
        public String getLabel() {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
            return dateFormat.format(new Date(totals.timestamp));
        }

        @Override
        public boolean isMonthly() {
            return false;
        }
    }

    /**
     * 结余实体，包括时间，收入和支出
     */
    public class BalanceTotals {
        /**
         * Year start for yearly totals and a mid-month instant for monthly totals; the list is
         * sorted by this value.
         */
        long timestamp;
        long income; // 收入
        long payout; // 支出
    }

    /**
     * 结余虚基类
     */
    public abstract class BalanceItem {
        protected BalanceTotals totals;

        public BalanceItem(BalanceTotals totals) {
            // Rejecting null here lets every getter use totals without its own check.
            if (totals == null) {
                throw new RuntimeException("Value can not be null");
            }
            this.totals = totals;
        }

        public abstract long getPeriodStart();

        public abstract long getPeriodEnd();

        abstract String getLabel();

        abstract boolean isMonthly();

        public String getIncomeText() {
            return MoneyUtils.formatYuan(totals.income);
        }

        public String getPayoutText() {
            return MoneyUtils.formatYuan(totals.payout);
        }

        public String getBalanceText() {
            // Income minus payout in long, before formatting; e.g. income 5000 and payout 7000
            // pass -2000 to formatYuan.
            return MoneyUtils.formatYuan(totals.income - totals.payout);
        }

        public long getTimestamp() {
            return totals.timestamp;
        }
    }
}
