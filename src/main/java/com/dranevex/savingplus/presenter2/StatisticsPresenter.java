/*
 * Builds a yearly chart and list of monthly income, outlay and balance for the current account
 * book and user. onCancel sets year to the current year, and onAction builds month labels, reads
 * the monthly budget and loads the data. previousYear and nextYear step the year and reload. Each
 * load runs two Realm sum queries per month over half-open ranges from a month's first day to the
 * next month's first day. year stays 0 until onCancel sets it.
 */
package com.dranevex.savingplus.presenter2;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.presenter.DateRangeContract;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.CalendarUtils;

import io.realm.RealmResults;
import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.model.ChartData;
import com.dranevex.savingplus.model.LabeledChartData;
import com.dranevex.savingplus.view.ChartView;

public class StatisticsPresenter implements DateRangeContract {
    private ChartView view;
    private int year;
    private float budget;

    /**
     * onAction fills this list with one "MM.dd-MM.dd" label per month. Because add(pos, ...)
     * inserts, each further call adds twelve more entries instead of replacing the old ones.
     */
    private ArrayList<String> periodLabels = new ArrayList<>();

    public StatisticsPresenter(ChartView view) {
        this.view = view;
    }

    @Override
    public void onAction() {
        for (int i = 0; i < 12; i++) {
            addPeriodLabel(monthStart(year, i), monthEnd(year, i), i);
        }

        // The stored budget is in cents and is converted to a float, so 300000 becomes 3000.0.
        budget = AccountBookSettings.getMonthBudget() / 100.0F;

        Calendar cal = Calendar.getInstance();
        // The current month index (0 for January) is selected whatever year is shown.
        view.setPosition(cal.get(Calendar.MONTH));
        loadBills();
    }

    @Override
    public void onCancel() {
        resetYear();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void loadBills() {
        view.setYear(year);

        ChartData chartData = new ChartData(budget);
        LabeledChartData labeledChartData = new LabeledChartData(periodLabels);
        for (int i = 0; i < 12; i++) {
            Date start = monthStart(year, i);
            Date end = monthEnd(year, i);
            float incomeSum = sumAmount("income", start, end);
            float outlaySum = sumAmount("outlay", start, end);
            // For example, income 5000.5 minus outlay 3200.25 gives a balance of 1800.25.
            float leftSum = incomeSum - outlaySum;
            chartData.addPoint(incomeSum, outlaySum, leftSum);
            labeledChartData.addPoint(incomeSum, outlaySum, leftSum);
        }
        view.showChart(chartData);
        view.showList(labeledChartData);
    }

    @Override
    public void previousYear() {
        --year;
        loadBills();
    }

    @Override
    public void nextYear() {
        ++year;
        loadBills();
    }

    private void resetYear() {
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
    }

    private Date monthStart(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // After clear(), only year and month are set, so the date resolves to the first day of
        // that month.
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        CalendarUtils.toStartOfDay(cal);
        return cal.getTime();
    }

    private Date monthEnd(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, year);
        // For month 11, month 12 rolls over to January of the next year, giving an exclusive end
        // bound.
        cal.set(Calendar.MONTH, month + 1);
        CalendarUtils.toStartOfDay(cal);
        return cal.getTime();
    }

    // amounts are stored in cents
    private float sumAmount(String type, Date begin, Date end) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<BookItemRecord> bills = realm.where(BookItemRecord.class)
                .equalTo("is_delete", false)
                .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .greaterThanOrEqualTo("date", begin)
                .lessThan("date", end)
                .equalTo("category.type", type)
                .findAll();
        // book_amount is summed in cents and divided by 100, so 12345 returns 123.45. An empty
        // result returns 0.
        float sum = bills.size() == 0 ? 0 : bills.sum("book_amount").longValue() / 100f;
        realm.close();
        return sum;
    }

    private void addPeriodLabel(Date s, Date e, int pos) {
        SimpleDateFormat format = new SimpleDateFormat("MM.dd");
        // For January the label reads "01.01-02.01", because the end is the next month's first
        // day.
        periodLabels.add(pos, format.format(s) + "-" + format.format(e));
    }
}
