/*
 * Checks the balance and report screens against records written straight into Realm through the
 * Steps helpers after Steps.launch. Amounts are stored in hundredths and shown with two decimals,
 * so 500000 reads 5000.00 and 12000 reads 120.00. Screens started by taps are taken off the
 * started list with open or started. Results such as a chosen duration are handed back with
 * receiveResult. The report tab hosts three child pages picked by radio buttons, and reportPage
 * reaches them.
 */
package com.dranevex.savingplus.report;

import static com.dranevex.savingplus.report.Steps.addRecord;
import static com.dranevex.savingplus.report.Steps.date;
import static com.dranevex.savingplus.report.Steps.day;
import static com.dranevex.savingplus.report.Steps.open;
import static com.dranevex.savingplus.report.Steps.row;
import static com.dranevex.savingplus.report.Steps.tap;
import static com.dranevex.savingplus.report.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.BookActivity;
import com.dranevex.savingplus.activity.CategoryBalanceActivity;
import com.dranevex.savingplus.activity.ChooseDurationActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.MonthlyBalanceActivity;
import com.dranevex.savingplus.activity.ReportDetailActivity;
import com.dranevex.savingplus.adapter.MonthlyBalanceAdapter;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.util.DateUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    /**
     * Read once when the class loads, and the test dates are built from this year and the one
     * before.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /** Report tab, then a radio button: rb_income (page 0), rb_pay_out (page 1) or rb_tendency (page 2). */
    static View reportPage(MainActivity main, int radioId, int index) {
        Steps.tab(main, 2);
        // Pager fragments are tagged android:switcher:<pager id>:<index>, so the report fragment
        // and then its child page are found by that tag. The same pager id, vp_container, serves
        // both levels.
        Fragment report = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_container + ":2");
        tap(report.getView().findViewById(radioId));
        // Checks that the radio tap really moved the inner pager before its page is returned.
        assertEquals(index, ((ViewPager) report.getView().findViewById(R.id.vp_container)).getCurrentItem());
        return report.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_container + ":" + index).getView();
    }

    /** income, pay-out and balance texts of a balance row */
    private static String balanceRow(ListView list, int position) {
        // The row is built afresh from the list's adapter, which is the header wrapper, so
        // position 0 is the header and data rows start at 1.
        View row = list.getAdapter().getView(position, null, list);
        // Month rows and year rows use different layouts, and the presence of the monthly time
        // view decides which ids are read.
        boolean monthly = row.findViewById(R.id.item_balance_monthly_time) != null;
        return monthly ? text(row, R.id.item_balance_monthly_time) + " " + text(row, R.id.item_balance_monthly_income) + " "
                + text(row, R.id.item_balance_monthly_payout) + " " + text(row, R.id.item_balance_monthly_balance)
                : text(row, R.id.item_balance_yearly_time) + " " + text(row, R.id.item_balance_yearly_income) + " "
                + text(row, R.id.item_balance_yearly_payout) + " " + text(row, R.id.item_balance_yearly_balance);
    }

    @Test
    public void monthlyAndYearlyBalancesOpenTheRecordsOfAPeriod() {
        Steps.launch();
        addRecord("gongzi-income", 500000, day(0, 1));
        addRecord("yiban-outlay", 12000, day(0, 1));
        addRecord("canyin-outlay", 3000, date(YEAR - 1, 3, 1));
        addRecord("gongzi-income", 1000, date(YEAR - 1, 4, 1));
        MainActivity main = Steps.main();
        Steps.tab(main, 3);
        tap(((ViewGroup) main.findViewById(R.id.account_balance_badges)).findViewById(R.id.ll_container_top));
        MonthlyBalanceActivity balance = open(main, MonthlyBalanceActivity.class);
        // 4880.00 is 5000.00 - 120.00 from the current records; 4860.00 also takes in last year's
        // 10.00 income and 30.00 outlay.
        assertEquals("4880.00", text(balance, R.id.header_monthly_balance_instant_sum));
        assertEquals("4860.00", text(balance, R.id.header_monthly_balance_total_sum));

        ListView list = balance.findViewById(R.id.monthly_balance_pinable_list_view);
        // The wrapped adapter counts 5 rows without the header, so its index is one less than the
        // list position. Index 1 is this year's row, which is pinned, and index 3 is last March's
        // row, which is not.
        MonthlyBalanceAdapter adapter = (MonthlyBalanceAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        String month = new java.text.SimpleDateFormat("MM").format(day(0, 1));
        assertEquals(5, adapter.getCount());
        // Rows run newest first, and a year's months come before its own year row: this month,
        // this year, last April, last March, then last year.
        assertEquals(month + " 5000.00 120.00 4880.00", balanceRow(list, 1));
        assertEquals(YEAR + " 5000.00 120.00 4880.00", balanceRow(list, 2));
        assertEquals("04 10.00 0.00 10.00", balanceRow(list, 3));
        assertEquals("03 0.00 30.00 -30.00", balanceRow(list, 4));
        assertEquals((YEAR - 1) + " 10.00 30.00 -20.00", balanceRow(list, 5));
        assertTrue(adapter.isItemViewTypePinned(adapter.getItemViewType(1)));
        assertFalse(adapter.isItemViewTypePinned(adapter.getItemViewType(3)));

        // Position 4 is last year's March row. Clicking it opens that year's records from 1 March
        // to 1 April, which hold only the 30.00 outlay.
        list.performItemClick(list.getChildAt(0), 4, 4);
        CategoryBalanceActivity records = open(balance, CategoryBalanceActivity.class);
        assertEquals(DateUtils2.formatChineseDate(date(YEAR - 1, 3, 1)) + "-" + DateUtils2.formatChineseDate(date(YEAR - 1, 4, 1)),
                text(records, R.id.tv_duration));
        assertEquals(records.getString(R.string.total_income_in_balance, "0.00"), text(records, R.id.tv_total_income));
        assertEquals(records.getString(R.string.total_pay_out_in_balance, "30.00"), text(records, R.id.tv_total_pay_out));
        assertEquals(1, ((RecyclerView) records.findViewById(R.id.rcv_container)).getAdapter().getItemCount());

        tap(records.findViewById(R.id.tv_duration));
        // The duration screen is built from the very intent the records screen started, and its
        // result is passed back on that same intent.
        Intent choose = Steps.started(records, ChooseDurationActivity.class);
        ChooseDurationActivity duration = Steps.start(ChooseDurationActivity.class, choose);
        // Choosing a month and completing brings the records screen to the current month, whose
        // records are the 5000.00 income and the 120.00 outlay.
        tap(duration.findViewById(R.id.rb_month));
        shadowOf(duration).clickMenuItem(R.id.item_complete);
        assertTrue(duration.isFinishing());
        shadowOf(records).receiveResult(choose, Activity.RESULT_OK, shadowOf(duration).getResultIntent());
        Steps.idle();
        assertEquals(records.getString(R.string.total_income_in_balance, "5000.00"), text(records, R.id.tv_total_income));
        assertEquals(records.getString(R.string.total_pay_out_in_balance, "120.00"), text(records, R.id.tv_total_pay_out));
    }

    @Test
    public void categoryReportDrillsDownToRecordsThatCanBeDeleted() {
        Steps.launch();
        // addRecord returns the new record's id, which is later compared with the id extra sent to
        // BookActivity and used to look the record up after the delete.
        String first = addRecord("yiban-outlay", 12000, day(0, 1));
        addRecord("canyin-outlay", 8000, day(0, 2));
        addRecord("yiban-outlay", 5000, day(1, 1));
        // Four outlays spread over three months: 120.00 and 80.00 this month, 50.00 on the first
        // of next month, and 30.00 last month.
        addRecord("canyin-outlay", 3000, day(-1, 15));
        MainActivity main = Steps.main();
        View outlay = reportPage(main, R.id.rb_pay_out, 1);
        // The shown period ends on the first of next month, yet that day's 50.00 is not counted,
        // so the end is exclusive and the total is 120.00 + 80.00 = 200.00.
        assertEquals(DateUtils2.formatDotDate(day(0, 1)) + " ~ " + DateUtils2.formatDotDate(day(1, 1)),
                text(outlay, R.id.tv_report_duration));
        assertEquals("200.00", text(outlay, R.id.tv_report_amount));
        RecyclerView categories = outlay.findViewById(R.id.rcv_container);
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.normal), text(row(categories, 0), R.id.tv_record_type));
        // 120.00 of 200.00 is 60.00%, and the larger category is row 0.
        assertEquals("60.00%", text(row(categories, 0), R.id.tv_percent));
        assertEquals("80.00", text(row(categories, 1), R.id.tv_amount));

        // Minus steps to last month (30.00), two pluses reach next month (50.00), and one minus
        // returns to this month's 200.00.
        tap(outlay.findViewById(R.id.report_duration_minus));
        assertEquals("30.00", text(outlay, R.id.tv_report_amount));
        tap(outlay.findViewById(R.id.report_duration_plus));
        tap(outlay.findViewById(R.id.report_duration_plus));
        assertEquals("50.00", text(outlay, R.id.tv_report_amount));
        tap(outlay.findViewById(R.id.report_duration_minus));
        assertEquals("200.00", text(outlay, R.id.tv_report_amount));

        tap(categories.getChildAt(0));
        ReportDetailActivity detail = open(main, ReportDetailActivity.class);
        // The detail screen is titled with the tapped category and holds only its record in this
        // month, leaving next month's 50.00 of the same category out.
        assertEquals(main.getString(R.string.normal), detail.getTitle().toString());
        assertEquals("120.00", text(detail, R.id.tv_report_amount));
        RecyclerView records = detail.findViewById(R.id.rcv_container);
        assertEquals(1, records.getAdapter().getItemCount());
        // The row is tapped before each context-menu call: modify then starts BookActivity with
        // that record's id, and delete drops the total to 0.00.
        tap(records.getChildAt(0));
        detail.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.menu_modify));
        assertEquals(first, Steps.started(detail, BookActivity.class).getStringExtra("id"));
        tap(records.getChildAt(0));
        detail.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.menu_delete));
        Steps.idle();
        assertEquals("0.00", text(detail, R.id.tv_report_amount));
        assertTrue(Realm.getDefaultInstance().where(BookItemRecord.class).equalTo("id", first).findFirst().isDeleted());
    }

    @Test
    public void reportPagesLoadAfterTheMainScreenIsRecreated() {
        Steps.launch();
        addRecord("yiban-outlay", 12000, day(0, 1));
        // setup runs the activity through create, start and resume, so the report tab can be
        // chosen before recreate.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Steps.tab(controller.get(), 2);
        // recreate rebuilds the activity, so the report fragments must be found again by tag on
        // the new instance from controller.get().
        controller.recreate();
        Steps.idle();
        View outlay = reportPage(controller.get(), R.id.rb_pay_out, 1);
        assertEquals("120.00", text(outlay, R.id.tv_report_amount));
        tap(outlay.findViewById(R.id.report_duration_minus));
        // After one minus the period runs from the first of last month to the first of this month.
        assertEquals(DateUtils2.formatDotDate(day(-1, 1)) + " ~ " + DateUtils2.formatDotDate(day(0, 1)),
                text(outlay, R.id.tv_report_duration));
    }

    @Test
    public void yearlyTrendFollowsTheYearArrowsAndTheLegend() {
        Steps.launch();
        addRecord("gongzi-income", 500000, date(YEAR, 1, 1));
        addRecord("yiban-outlay", 10000, date(YEAR, 2, 1));
        addRecord("yiban-outlay", 2000, date(YEAR - 1, 12, 31));
        MainActivity main = Steps.main();
        View trend = reportPage(main, R.id.rb_tendency, 2);
        assertEquals(String.valueOf(YEAR), text(trend, R.id.tv_report_tendency_current_year));
        RecyclerView months = trend.findViewById(R.id.tendency_rcv_container);
        // Twelve rows, with January at 0 and December at 11.
        assertEquals(12, months.getAdapter().getItemCount());
        View january = row(months, 0);
        // Each row reads income, pay-out and remainder: January holds the 5000.00 income, and
        // February holds the 100.00 outlay, leaving -100.00.
        assertEquals("5000.00 0.00 5000.00", text(january, R.id.item_tendency_income) + " "
                + text(january, R.id.item_tendency_payout) + " " + text(january, R.id.item_tendency_remain));
        View february = row(months, 1);
        assertEquals("0.00 100.00 -100.00", text(february, R.id.item_tendency_income) + " "
                + text(february, R.id.item_tendency_payout) + " " + text(february, R.id.item_tendency_remain));

        // Plus on the current year leaves it unchanged, so the trend does not move past this year.
        tap(trend.findViewById(R.id.report_tendency_year_plus));
        assertEquals(String.valueOf(YEAR), text(trend, R.id.tv_report_tendency_current_year));
        tap(trend.findViewById(R.id.report_tendency_year_minus));
        assertEquals(String.valueOf(YEAR - 1), text(trend, R.id.tv_report_tendency_current_year));
        // Last year's 31 December outlay of 2000 shows as 20.00 in December, and January of that
        // year holds no income.
        assertEquals("20.00", text(row(months, 11), R.id.item_tendency_payout));
        assertEquals("0.00", text(row(months, 0), R.id.item_tendency_income));

        android.widget.TextView remain = trend.findViewById(R.id.legend_remain_text);
        // The legend text's starting colour is kept so the second tap can be checked to restore it
        // after the first tap turns it black.
        int hidden = remain.getCurrentTextColor();
        tap(trend.findViewById(R.id.legend_remain));
        assertEquals(android.graphics.Color.BLACK, remain.getCurrentTextColor());
        tap(trend.findViewById(R.id.legend_remain));
        assertEquals(hidden, remain.getCurrentTextColor());
    }
}
