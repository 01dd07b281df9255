/*
 * Robolectric tests for periodic accounting rules. One test walks the full path: accounting
 * settings, rule list, editor screen, category picker, calculator keyboard, period and date
 * dialogs, save, read the rule back from Realm, show it in the list and delete it after
 * confirmation. Another writes a rule with a missing category straight into Realm and checks how
 * the list shows it. The last checks the editor's validation of negative sums, past dates and
 * workday rules that would start on a weekend. Results between screens are handed back through the
 * activity shadow's receiveResult, because no real activity stack runs.
 */
package com.dranevex.savingplus.periodic;

import static com.dranevex.savingplus.periodic.AppFlow.follow;
import static com.dranevex.savingplus.periodic.AppFlow.idle;
import static com.dranevex.savingplus.periodic.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.activity.AccountingSettingActivity;
import com.dranevex.savingplus.activity.PeriodicAccountingListActivity;
import com.dranevex.savingplus.activity.PeriodicAccountingOpsActivity;
import com.dranevex.savingplus.activity.SelectCategoryBottomActivity;
import com.dranevex.savingplus.dialog.DatePickerSheet;
import com.dranevex.savingplus.model.PeriodicAccounting;
import com.dranevex.savingplus.sync.SyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class PeriodicAccountingTest {

    /**
     * Copies the first stored rule out of Realm so its getters keep working after the instance is
     * closed. Callers need at least one stored rule, because copying a null result fails.
     */
    private static PeriodicAccounting storedRule() {
        Realm realm = Realm.getDefaultInstance();
        PeriodicAccounting rule = realm.copyFromRealm(realm.where(PeriodicAccounting.class).findFirst());
        realm.close();
        return rule;
    }

    /** Taps the amount row and then the given keys of the calculator panel. */
    private static void typeAmount(PeriodicAccountingOpsActivity ops, int... codes) {
        // The amount row opens the calculator panel. Its listener is fetched by reflection so key
        // codes can be released without touching the keyboard view.
        tap(ops, R.id.periodic_accounting_amount_layout);
        KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(
                ops.findViewById(R.id.keyboard_view), "getOnKeyboardActionListener");
        for (int code : codes) {
            // Only onRelease is sent per code. The tests use 12 as confirm and 14 as minus.
            keys.onRelease(code);
        }
    }

    @Test
    public void ruleIsCreatedThroughTheSettingsAndDeletedAfterConfirmation() {
        AccountingSettingActivity settings = AppFlow.openAccountingSettings(AppFlow.startApp());
        tap(settings, R.id.accounting_setting_periodic_accounting);
        PeriodicAccountingListActivity list = follow(settings, PeriodicAccountingListActivity.class);
        // With no rule stored, the list shows its empty view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());

        tap(list, R.id.periodic_list_create);
        // The started intent is kept so that, later, the list receives the editor's result for
        // this same request.
        Intent createIntent = shadowOf(list).peekNextStartedActivity();
        PeriodicAccountingOpsActivity ops = follow(list, PeriodicAccountingOpsActivity.class);

        // category: the picker lists the user's categories and returns the tapped one's code
        tap(ops, R.id.periodic_accounting_category_layout);
        Intent pickIntent = shadowOf(ops).peekNextStartedActivity();
        SelectCategoryBottomActivity picker = follow(ops, SelectCategoryBottomActivity.class);
        ListView categories = picker.findViewById(R.id.select_category_list);
        // Clicking the first row should finish the picker with a result. receiveResult then hands
        // that result to the editor the way onActivityResult would.
        categories.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(ops).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String categoryCode = shadowOf(picker).getResultIntent().getStringExtra("category_code");
        // The description reads "<prefix> - <name>", so the name is the part after the separator.
        // The picked list row must end with that same name.
        String categoryName = ((TextView) ops.findViewById(R.id.periodic_accounting_category_description)).getText().toString()
                .split(" - ")[1];
        assertTrue(categories.getItemAtPosition(0).toString().endsWith(" - " + categoryName));

        // amount on the calculator panel: 1 2 5 confirm
        typeAmount(ops, 1, 2, 5, 12);
        // 1, 2, 5 followed by confirm enters 125.
        assertEquals("125", ((TextView) ops.findViewById(R.id.periodic_accounting_amount_description)).getText().toString());

        // period: every month
        tap(ops, R.id.periodic_accounting_period_layout);
        RadioGroup periods = ShadowDialog.getLatestDialog().findViewById(R.id.period_picker_radio_group);
        // The fourth radio button (index 3) is the monthly period, which is stored as period type
        // 3.
        periods.getChildAt(3).performClick();
        idle();

        // start date: the sheet opens on tomorrow
        tap(ops, R.id.periodic_accounting_start_date_layout);
        // Confirming without changes accepts the sheet's initial date, which is tomorrow.
        ShadowDialog.getLatestDialog().findViewById(R.id.date_pick_confirm).performClick();
        idle();

        ((EditText) ops.findViewById(R.id.periodic_accounting_remark)).setText("rent");
        tap(ops, R.id.periodic_accounting_op_complete);
        assertTrue(ops.isFinishing());
        PeriodicAccounting rule = storedRule();
        assertEquals(categoryCode, rule.getCategoryId());
        // The amount is stored in hundredths, so 125 becomes 12500.
        assertEquals(12500, rule.getAmount());
        assertEquals(3, rule.getPeriodType());
        // The saved remark gets a fixed prefix and a space in front of the typed text.
        assertEquals("自动记账 rent", rule.getRemark());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(rule.getStartDate());
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));

        // back in the list, the rule is shown; tapping it opens it read-only with delete
        shadowOf(list).receiveResult(createIntent, Activity.RESULT_OK, null);
        RecyclerView rules = list.findViewById(R.id.periodic_list_recycler_view);
        assertEquals(View.VISIBLE, rules.getVisibility());
        // Without a real window the RecyclerView never lays out. Measuring and laying it out by
        // hand creates the child views read below.
        rules.measure(0, 0);
        rules.layout(0, 0, 1000, 1000);
        assertEquals(1, rules.getAdapter().getItemCount());
        assertEquals(categoryName,
                ((TextView) rules.getChildAt(0).findViewById(R.id.periodic_accounting_type_title)).getText().toString());
        rules.getChildAt(0).performClick();
        PeriodicAccountingOpsActivity existing = follow(list, PeriodicAccountingOpsActivity.class);
        // A saved rule opens with the bottom bar visible, which holds the delete button.
        assertEquals(View.VISIBLE, existing.findViewById(R.id.periodic_accounting_bottom_ops_layout).getVisibility());
        tap(existing, R.id.periodic_accounting_op_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming finishes the screen. The rule is only marked deleted, so storedRule can still
        // read it.
        assertTrue(existing.isFinishing());
        assertTrue(storedRule().isDeleted());
    }

    @Test
    public void aRuleWhoseCategoryIsGoneIsListedWithoutOne() {
        PeriodicAccounting rule = new PeriodicAccounting();
        rule.setId("no-category");
        rule.setUserId(SPApplication.getCurrentUserId());
        rule.setAccountBookId("");
        rule.setCategoryId("gone-outlay");
        rule.setAmount(2000);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The rule is written straight to Realm with a category id that matches no stored
        // category.
        realm.copyToRealmOrUpdate(rule);
        realm.commitTransaction();
        realm.close();

        PeriodicAccountingListActivity list = Robolectric.buildActivity(PeriodicAccountingListActivity.class).setup().get();
        RecyclerView rules = list.findViewById(R.id.periodic_list_recycler_view);
        rules.measure(0, 0);
        rules.layout(0, 0, 1000, 1000);
        // The missing category gives an empty title rather than an error.
        assertEquals("", ((TextView) rules.getChildAt(0).findViewById(R.id.periodic_accounting_type_title)).getText().toString());
    }

    @Test
    public void opsScreenRefusesNegativeSumsPastDatesAndWeekendWorkdays() {
        SyncManager.seedCategories();
        PeriodicAccountingOpsActivity ops = Robolectric.buildActivity(PeriodicAccountingOpsActivity.class).setup().get();
        // Categories are seeded first. A fresh editor's complete button starts out not clickable.
        assertFalse(ops.findViewById(R.id.periodic_accounting_op_complete).isClickable());

        // 0 - 5 = -5 is refused on confirm
        typeAmount(ops, 14, 5, 12, 12);
        assertEquals(ops.getString(R.string.wish_amount_not_less_than_zero_warning), ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((TextView) ops.findViewById(R.id.periodic_accounting_amount_description)).getText().toString());

        // a date scrolled into the past springs back to tomorrow
        tap(ops, R.id.periodic_accounting_start_date_layout);
        DatePickerSheet dates = (DatePickerSheet) ShadowDialog.getLatestDialog();
        NumberPicker year = dates.findViewById(R.id.np_year_selector);
        NumberPicker month = dates.findViewById(R.id.np_month_selector);
        NumberPicker day = dates.findViewById(R.id.np_day_selector);
        // Index 0 on the year and day pickers gives a date before tomorrow. onValueChange is
        // called by hand because NumberPicker.setValue does not notify its listener.
        year.setValue(0);
        day.setValue(0);
        dates.onValueChange(month, month.getValue(), 0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.get(Calendar.MONTH), month.getValue());
        // Month values are 0-based like Calendar.MONTH. Day values are the day of month minus one.
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH) - 1, day.getValue());

        // every workday: a Saturday start moves to the Monday after
        Calendar saturday = Calendar.getInstance();
        // Searching from two days ahead finds a Saturday that falls after tomorrow.
        saturday.add(Calendar.DAY_OF_MONTH, 2);
        while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            saturday.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The year picker holds an index counted from its first displayed year, so the year is set
        // as the offset from that year.
        year.setValue(saturday.get(Calendar.YEAR) - Integer.parseInt(year.getDisplayedValues()[0]));
        month.setValue(saturday.get(Calendar.MONTH));
        day.setValue(saturday.get(Calendar.DAY_OF_MONTH) - 1);
        dates.findViewById(R.id.date_pick_confirm).performClick();
        idle();
        tap(ops, R.id.periodic_accounting_period_layout);
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.period_picker_radio_group)).getChildAt(1).performClick();
        idle();
        // Choosing every workday (index 1) moves the Saturday start two days on, to Monday, and
        // the label shows it as yyyy.MM.dd(E).
        saturday.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(new SimpleDateFormat("yyyy.MM.dd(E)").format(saturday.getTime()),
                ((TextView) ops.findViewById(R.id.periodic_accounting_start_date_description)).getText().toString());
    }
}
