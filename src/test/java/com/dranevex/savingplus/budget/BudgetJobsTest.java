/*
 * Drives the app's budget screens end to end under Robolectric, against the local test server that
 * the TestServer rule supplies. Each test launches the app through the shared Steps helpers and
 * adds records or taps through the home header, the accounting settings and the monthly balance
 * page. It then checks both the text on screen and the fields of the current book, read back
 * through book(). One test also reads the book back from the server to confirm that local edits
 * were synced. Amounts are held in hundredths, so a record of 12000 shows as 120.00.
 */
package com.dranevex.savingplus.budget;

import static com.dranevex.savingplus.report.Steps.addRecord;
import static com.dranevex.savingplus.report.Steps.book;
import static com.dranevex.savingplus.report.Steps.day;
import static com.dranevex.savingplus.report.Steps.keys;
import static com.dranevex.savingplus.report.Steps.open;
import static com.dranevex.savingplus.report.Steps.tap;
import static com.dranevex.savingplus.report.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.AccountingSettingActivity;
import com.dranevex.savingplus.activity.BudgetConfigActivity;
import com.dranevex.savingplus.activity.ChangeModeActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.MonthlyBalanceActivity;
import com.dranevex.savingplus.report.Steps;
import com.dranevex.savingplus.retrofit.AccountingApi;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.RetrofitClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BudgetJobsTest {
    @Rule
    public TestServer testServer = new TestServer();

    /** The session is kept in static fields, which outlive the test. */
    @After
    public void logOut() {
        SPApplication.setUserSession(null, null);
    }

    /** Mine tab, then the accounting settings row. */
    private static AccountingSettingActivity openAccountingSettings(MainActivity main) {
        Steps.tab(main, 3);
        ViewGroup group = main.findViewById(R.id.account_theme_and_accounting);
        tap(group.findViewById(R.id.ll_container_bottom));
        return open(main, AccountingSettingActivity.class);
    }

    /**
     * Fetches the user's book list from the server with a signed request, blocking until the first
     * answer arrives. It returns the entry whose code equals the local book id, and fails the test
     * if no entry matches, for example when the book never reached the server.
     */
    private static JsonObject bookOnServer() {
        JsonObject data = RetrofitClient.getRxRetrofit().create(AccountingApi.class)
                .getAccountBookData(new RetrofitClient.SignedRequestBuilder().toSignedMap()).toBlocking().first().data;
        for (JsonElement row : data.getAsJsonArray("account_book_list")) {
            if (row.getAsJsonObject().get("code").getAsString().equals(AccountBookSettings.getAccountBookId())) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("book not on the server");
    }

    /** Days until the next clear day when it is the 1st, today included. */
    static int daysLeft() {
        Calendar today = Calendar.getInstance();
        // Counts today as well as the last day of the month: on the 21st of a 30-day month this
        // gives 30 - 21 + 1 = 10.
        return today.getActualMaximum(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH) + 1;
    }

    @Test
    public void budgetAndBalanceModesDecideTheHomeHeader() {
        Steps.launch();
        addRecord("yiban-outlay", 12000, day(0, 1));
        addRecord("gongzi-income", 50000, day(0, 1));
        MainActivity main = Steps.main();
        assertEquals(main.getString(R.string.book_list_budget_left_text), text(main, R.id.tv_budget_label));
        // The default budget of 3000.00 less the 120.00 outlay; the 500.00 income does not enter
        // this figure.
        assertEquals("2880.00", text(main, R.id.tv_budget));

        tap(main.findViewById(R.id.book_list_top_center_group));
        // The tap only records a start intent. The test builds the mode screen from that intent
        // itself, so it can hand the result back to main later.
        Intent changeMode = Steps.started(main, ChangeModeActivity.class);
        ChangeModeActivity mode = Steps.start(ChangeModeActivity.class, changeMode);
        assertEquals(main.getString(R.string.monthly_budget_text), mode.getTitle().toString());
        assertEquals("3000.00", text(mode, R.id.tv_budget));
        assertEquals("2880.00", text(mode, R.id.tv_balance));
        // The field named for income shows the 120.00 spent this month, not the 500.00 earned.
        assertEquals("120.00", text(mode, R.id.tv_income_amount));
        int daysLeft = daysLeft();
        assertEquals(String.valueOf(daysLeft), text(mode, R.id.tv_clear_day));
        assertEquals(main.getString(R.string.monthly_budget_days_left_text), text(mode, R.id.tv_clear_day_title));
        // the gauge sits in the middle of the page
        View gauge = ((ViewGroup) mode.findViewById(R.id.fl_wave_container)).getChildAt(1);
        int[] at = new int[2];
        gauge.getLocationInWindow(at);
        // Equal margins on both sides: the decor width equals twice the gauge's left offset plus
        // the gauge's own width.
        assertEquals(mode.getWindow().getDecorView().getWidth(), 2 * at[0] + gauge.getWidth());
        // The 2880.00 left is spread over the days left, for example 288.0 a day when ten days
        // remain.
        assertEquals(main.getString(R.string.monthly_budget_notification_text, daysLeft, 2880.0 / daysLeft),
                text(mode, R.id.budget_notification));

        // Switching mode writes mode 0 to the book at once; the screen retitles itself and
        // confirms with a toast.
        mode.onOptionsItemSelected(new RoboMenuItem(R.id.menu_change_mode_item));
        Steps.idle();
        assertEquals(0, book().getMode());
        assertEquals(main.getString(R.string.title_activity_monthly_balance), mode.getTitle().toString());
        assertEquals(main.getString(R.string.balance_mode_shown), ShadowToast.getTextOfLatestToast());
        mode.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(mode.isFinishing());
        // Robolectric does not deliver activity results by itself, so the mode screen's result
        // code is passed back to main by hand, which redraws the header.
        shadowOf(main).receiveResult(changeMode, shadowOf(mode).getResultCode(), null);
        Steps.idle();
        assertEquals(main.getString(R.string.book_list_monthly_balance), text(main, R.id.tv_budget_label));
        // Balance mode shows income less outlay: 500.00 - 120.00 = 380.00.
        assertEquals("380.00", text(main, R.id.tv_budget));
    }

    @Test
    public void monthlyBudgetAndClearDayAreStoredOnTheBookAndSynced() throws Exception {
        // Logs in first so that the book has a server copy to sync to.
        testServer.registerAndLogIn("13800000011", "secret11");
        Steps.launch();
        AccountingSettingActivity settings = openAccountingSettings(Steps.main());
        // Lets the settings screen finish its network work before its rows are read.
        TestServer.waitForNetwork();
        View budgetRow = settings.findViewById(R.id.accounting_setting_monthly_budget);
        View keyboard = settings.findViewById(R.id.keyboard_view);
        // The row lists the budget as a whole amount, with no decimals.
        assertEquals("3000", text(budgetRow, R.id.tv_description));

        tap(budgetRow);
        assertEquals("3000", text(settings, R.id.accounting_input));
        // After this key sequence the row shows 1500 and the book stores 150000 hundredths.
        keys(keyboard, 11, 11, 11, 11, 1, 5, 0, 0, 12);
        assertEquals("1500", text(budgetRow, R.id.tv_description));
        assertEquals(150000, book().getMonthBudget());
        TestServer.waitForNetwork();
        // The book stays marked dirty until the sync round trip completes.
        assertFalse(book().isDirty());

        tap(budgetRow);
        // This entry is refused: a warning toast appears, the keypad layout stays visible and the
        // stored budget keeps its earlier value.
        keys(keyboard, 11, 11, 11, 11, 14, 5, 12, 12);
        assertEquals(settings.getString(R.string.original_balance_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.accounting_input_layout).getVisibility());
        assertEquals(150000, book().getMonthBudget());

        View clearDayRow = settings.findViewById(R.id.accounting_setting_clear_day);
        tap(clearDayRow);
        ViewGroup days = settings.findViewById(R.id.ll_container);
        // One entry for each clear day, from 1 to 28.
        assertEquals(28, days.getChildCount());
        // Entries run in day order from 1, so index 9 picks day 10.
        tap(days.getChildAt(9));
        assertEquals(10, book().getStartDay());
        assertEquals(settings.getString(R.string.clear_day_in_month, 10), text(clearDayRow, R.id.tv_description_1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waits for both edits to be synced before the server copy is compared.
        TestServer.waitFor(() -> !book().isDirty());
        JsonObject onServer = bookOnServer();
        assertEquals(150000, onServer.get("month_budget").getAsLong());
        assertEquals(10, onServer.get("start_day").getAsInt());
    }

    @Test
    public void openingBalanceIsSetInTheSettingsAndInTheBalanceFooter() {
        Steps.launch();
        addRecord("gongzi-income", 100000, day(0, 1));
        MainActivity main = Steps.main();
        AccountingSettingActivity settings = openAccountingSettings(main);
        View balanceRow = settings.findViewById(R.id.accounting_setting_original_balance);
        tap(balanceRow);
        keys(settings.findViewById(R.id.keyboard_view), 11, 2, 5, 0, 10, 5, 12);
        assertEquals("250.50", text(balanceRow, R.id.tv_description));
        assertEquals(25050, book().getInitialBalance());

        // The top row of the balance badges group opens the monthly balance page.
        tap(((ViewGroup) main.findViewById(R.id.account_balance_badges)).findViewById(R.id.ll_container_top));
        MonthlyBalanceActivity balance = open(main, MonthlyBalanceActivity.class);
        assertEquals("250.50", text(balance, R.id.footer_monthly_balance_original));
        // The 1000.00 income plus the 250.50 opening balance.
        assertEquals("1250.50", text(balance, R.id.header_monthly_balance_total_sum));
        tap(balance.findViewById(R.id.footer_monthly_balance_original_layout));
        View keyboard = balance.findViewById(R.id.keyboard_view);
        // Refused in the same way as the budget entry, so the stored value stays 25050.
        keys(keyboard, 11, 11, 11, 11, 11, 11, 14, 3, 12, 12);
        assertEquals(balance.getString(R.string.original_balance_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(25050, book().getInitialBalance());
        // An accepted entry of 200, stored as 20000 hundredths.
        keys(keyboard, 11, 11, 11, 2, 0, 0, 12);
        assertEquals(20000, book().getInitialBalance());
        // The footer shows 200 without decimals, while the header total reads 1000.00 + 200 =
        // 1200.00.
        assertEquals("200", text(balance, R.id.footer_monthly_balance_original));
        assertEquals("1200.00", text(balance, R.id.header_monthly_balance_total_sum));
    }

    @Test
    public void budgetConfigScreenKeepsOneWorkingPageAfterRotation() {
        Steps.launch();
        // setup runs the full create, start and resume cycle; recreate then tears the activity
        // down and rebuilds it the way a rotation would.
        ActivityController<BudgetConfigActivity> controller = Robolectric.buildActivity(BudgetConfigActivity.class).setup();
        controller.recreate();
        Steps.idle();
        BudgetConfigActivity config = controller.get();
        // Exactly one page in the container, so the rebuild does not stack a second copy on top of
        // the restored page.
        assertEquals(1, ((ViewGroup) config.findViewById(R.id.fl_container)).getChildCount());
        // The restored page still lists all 28 clear days.
        assertEquals(28, ((ViewGroup) config.findViewById(R.id.ll_container)).getChildCount());
    }
}
