/*
 * Checks how the home header's two figures, budget left and income less outlay, are worked out for
 * a month. The tests call HomePresenter directly and write records straight into Realm. They cover
 * which records fall inside a month's window, how the book's clear day shifts that window, the
 * overspend banner on the mode screen, and a wish top-up page for an unknown wish. Amounts are in
 * hundredths, so a record of 100 moves a figure by 1.00.
 */
package com.dranevex.savingplus.budget;

import static com.dranevex.savingplus.report.Steps.addRecord;
import static com.dranevex.savingplus.report.Steps.book;
import static com.dranevex.savingplus.report.Steps.date;
import static com.dranevex.savingplus.report.Steps.day;
import static com.dranevex.savingplus.report.Steps.tap;
import static com.dranevex.savingplus.report.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.ChangeModeActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.WishTopUpActivity;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.presenter.HomePresenter;
import com.dranevex.savingplus.report.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class BudgetRulesTest {

    /**
     * Rewrites a stored record's book, owner and deleted flag in one transaction, so a test can
     * create records that the month totals must skip. The record id must already exist.
     */
    private static void change(String recordId, String accountBookId, long userId, boolean deleted) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        BookItemRecord record = realm.where(BookItemRecord.class).equalTo("id", recordId).findFirst();
        record.setAccountBookId(accountBookId);
        record.setUserId(userId);
        record.setDeleted(deleted);
        realm.commitTransaction();
    }

    private static void setStartDay(int day) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        book().setStartDay(day);
        realm.commitTransaction();
    }

    /** What the home header shows for the month of a date: budget left, and income less pay-out. */
    private static String header(Date date) {
        // No view is passed; only the two formatting methods are used.
        HomePresenter presenter = new HomePresenter(null);
        return presenter.formatBudgetLeft(date.getTime()) + " / " + presenter.formatMonthBalance(date.getTime());
    }

    @Test
    public void monthWindowCountsItsFirstDayAndNotTheNextMonthsFirstDay() {
        Steps.launch();
        addRecord("yiban-outlay", 100, date(2024, 3, 1));
        // One millisecond before the next month starts, so it still counts in the earlier month.
        addRecord("gongzi-income", 1600, new Date(date(2024, 4, 1).getTime() - 1));
        addRecord("yiban-outlay", 200, date(2024, 4, 1));
        // All three of these are left out of every total: one is deleted, one sits in another book
        // and one belongs to another user id.
        change(addRecord("yiban-outlay", 400, date(2024, 3, 15)), "", -1, true);
        change(addRecord("yiban-outlay", 800, date(2024, 3, 15)), "travel", -1, false);
        change(addRecord("yiban-outlay", 1600, date(2024, 3, 15)), "", 1000, false);
        // The earlier month holds 1.00 out and 16.00 in, giving 3000.00 - 1.00 and 16.00 - 1.00.
        assertEquals("2999.00 / 15.00", header(date(2024, 3, 17)));
        // The later month holds only the 2.00 outlay made on its first day.
        assertEquals("2998.00 / -2.00", header(date(2024, 4, 17)));
    }

    @Test
    public void clearDayMovesTheMonthStart() {
        Steps.launch();
        setStartDay(10);
        addRecord("yiban-outlay", 100, date(2024, 3, 10));
        addRecord("yiban-outlay", 200, date(2024, 3, 9));
        addRecord("yiban-outlay", 400, date(2024, 4, 10));
        // With clear day 10 the window starts on the 10th, so only the 1.00 counts; the 9th
        // belongs to the previous window.
        assertEquals("2999.00 / -1.00", header(date(2024, 3, 17)));
        // On the 5th the window began on the previous month's 10th, so it holds the 2.00 from the
        // 9th.
        assertEquals("2998.00 / -2.00", header(date(2024, 3, 5)));
        // A new window opens on the clear day itself.
        assertEquals("2996.00 / -4.00", header(date(2024, 4, 10)));
    }

    @Test
    public void overspendingShowsTheOverspendBanner() {
        Steps.launch();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        book().setMonthBudget(10000);
        realm.commitTransaction();
        addRecord("yiban-outlay", 15000, day(0, 1));
        MainActivity main = Steps.main();
        // A 100.00 budget less 150.00 spent.
        assertEquals("-50.00", text(main, R.id.tv_budget));
        tap(main.findViewById(R.id.book_list_top_center_group));
        ChangeModeActivity mode = Steps.open(main, ChangeModeActivity.class);
        assertEquals("-50.00", text(mode, R.id.tv_balance));
        // Once overspent, the banner switches to the overspend text, which takes only the days
        // left.
        assertEquals(mode.getString(R.string.monthly_budget_notification_overspend_text, BudgetJobsTest.daysLeft()),
                text(mode, R.id.budget_notification));
    }

    @Test
    public void depositPageOfAWishThatIsGoneOpensDisabled() {
        Steps.launch();
        // No wish with this id exists, so the page opens with its top-up button not clickable.
        WishTopUpActivity topUp = Steps.start(WishTopUpActivity.class, new Intent().putExtra("id", "gone-wish"));
        assertFalse(topUp.findViewById(R.id.wish_top_up).isClickable());
    }
}
