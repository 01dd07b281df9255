/*
 * Robolectric tests that check the rules behind the Detail tab by driving real screens and a real
 * Realm database. They cover the calculator keyboard, the editor's checks on amount and date, the
 * list's handling of wish records, drag and delete in the category grid, the pull-to-refresh login
 * prompt and the gates for creating a book. Screens are driven through BookJobsTest's static
 * helpers, which share its setup, the default Realm and Robolectric's latest-dialog and
 * latest-toast records. So each test reads the newest dialog or toast right after the action that
 * should produce it.
 */
package com.dranevex.savingplus.book;

import static com.dranevex.savingplus.book.BookJobsTest.accountBook;
import static com.dranevex.savingplus.book.BookJobsTest.addRecord;
import static com.dranevex.savingplus.book.BookJobsTest.category;
import static com.dranevex.savingplus.book.BookJobsTest.drag;
import static com.dranevex.savingplus.book.BookJobsTest.firstRecord;
import static com.dranevex.savingplus.book.BookJobsTest.idleFor;
import static com.dranevex.savingplus.book.BookJobsTest.logIn;
import static com.dranevex.savingplus.book.BookJobsTest.openEditor;
import static com.dranevex.savingplus.book.BookJobsTest.refreshList;
import static com.dranevex.savingplus.book.BookJobsTest.returnResult;
import static com.dranevex.savingplus.book.BookJobsTest.rowAt;
import static com.dranevex.savingplus.book.BookJobsTest.startApp;
import static com.dranevex.savingplus.book.BookJobsTest.tap;
import static com.dranevex.savingplus.book.BookJobsTest.tapBookItem;
import static com.dranevex.savingplus.book.BookJobsTest.tapKeys;
import static com.dranevex.savingplus.book.BookJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.BookActivity;
import com.dranevex.savingplus.activity.LoginActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.dialog.CenterAlertDialog;
import com.dranevex.savingplus.dialog.CreateAccountBookDialog;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.util.DateUtils2;
import com.dranevex.savingplus.widget.DragGridView;
import com.dranevex.savingplus.widget2.CalculatorKeyboardListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

/** The rules the Detail tab's jobs rest on: the calculator, the editor's checks, the list's rows, the grid, the book gates. */
@RunWith(RobolectricTestRunner.class)
public class BookRulesTest {

    @Before
    public void freshProcess() throws Exception {
        // Runs BookJobsTest's own setup on a throwaway instance, so each test here starts from the
        // app and database state those shared helpers are written against.
        new BookJobsTest().freshProcess();
    }

    /** The calculator on a plain field; what it reports goes into events. */
    static CalculatorKeyboardListener calculator(EditText input, final List<String> events) {
        // Records every callback as a string in call order, so tests can check the newest event
        // with last or any earlier one with contains; onDeleteChanged records nothing, so a delete
        // leaves events unchanged.
        return new CalculatorKeyboardListener(input, 7) {
            @Override
            protected void onButtonTextChanged(int keyCode, String label) {
                events.add("label " + label);
            }

            @Override
            protected void onSymbolRefused(String type) {
                events.add("refused " + type);
            }

            @Override
            protected void onDeleteChanged(String before, String occurText) {
            }

            @Override
            protected void onEvaluate(String expression) {
                events.add("evaluated " + expression);
            }

            @Override
            protected void onConfirm() {
                events.add("confirm");
            }
        };
    }

    /**
     * Feeds each code to onRelease in order, as key releases, and returns the field's text after
     * the last one. The first test shows the codes: 2, 0, 14, 5, 13, 1 types "20-5+1", so 14 is
     * minus, 13 plus, 10 the point, 11 delete and 12 the equals or confirm key.
     */
    static String press(CalculatorKeyboardListener keys, EditText input, int... codes) {
        for (int code : codes) {
            keys.onRelease(code);
        }
        return input.getText().toString();
    }

    /**
     * Returns the most recent callback; an empty list makes get(-1) throw
     * IndexOutOfBoundsException.
     */
    static String last(List<String> events) {
        return events.get(events.size() - 1);
    }

    @Test
    public void calculatorSumsOnEqualsThenConfirms() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        CalculatorKeyboardListener keys = calculator(input, events);
        String equal = RuntimeEnvironment.getApplication().getString(R.string.symbol_equal);
        String confirm = RuntimeEnvironment.getApplication().getString(R.string.confirm);

        // Once an operator is in the field the action key's label turns to equals.
        assertEquals("20-5+1", press(keys, input, 2, 0, 14, 5, 13, 1));
        assertEquals("label " + equal, last(events));
        // The first 12 evaluates 20-5+1 = 16 and turns the label to confirm, so only the second 12
        // fires onConfirm.
        assertEquals("16", press(keys, input, 12));
        assertTrue(events.contains("evaluated 20-5+1"));
        assertTrue(events.contains("label " + confirm));
        press(keys, input, 12);
        assertEquals("confirm", last(events));

        // decimals sum to two places; a trailing operator is dropped
        input.setText("");
        // Types "1.5+2.25+" and then equals: the trailing "+" is dropped before evaluating, giving
        // 1.5 + 2.25 = 3.75.
        assertEquals("3.75", press(keys, input, 1, 10, 5, 13, 2, 10, 2, 5, 13, 12));
        // leading zeros go; at most 7 integer digits and 2 decimals are kept
        input.setText("");
        assertEquals("5", press(keys, input, 0, 0, 5));
        input.setText("");
        // Nine 1s are typed but only seven are kept; then ".2", "3", and the 9 is refused as a
        // third decimal.
        assertEquals("1111111.23", press(keys, input, 1, 1, 1, 1, 1, 1, 1, 1, 1, 10, 2, 3, 9));
        // delete takes the last character; an emptied field shows 0
        assertEquals("1111111.2", press(keys, input, 11));
        input.setText("5");
        // Deleting the only character leaves "0" rather than an empty field.
        assertEquals("0", press(keys, input, 11));
    }

    @Test
    public void calculatorRefusesMalformedInput() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        CalculatorKeyboardListener keys = calculator(input, events);

        // no operator after an operator, nor after "operator ."
        assertEquals("12+", press(keys, input, 1, 2, 13, 13));
        assertEquals("refused +", last(events));
        assertEquals("12+", press(keys, input, 14));
        assertEquals("refused -", last(events));
        // A point after an operator is accepted, but an operator right after "+." is still
        // refused.
        assertEquals("12+.", press(keys, input, 10, 14));
        assertEquals("refused -", last(events));
        // "+.5" counts as 0.5, a bare "+." as 0
        assertEquals("12.50", press(keys, input, 5, 12));
        input.setText("");
        // "5+." evaluates as 5 + 0 = 5.00.
        assertEquals("5.00", press(keys, input, 5, 13, 10, 12));
        // no second point in a row
        input.setText("");
        // A second point right after the first is refused.
        assertEquals("1.", press(keys, input, 1, 10, 10));
        assertEquals("refused .", last(events));
    }

    /**
     * Opens the date picker by tapping the date label, sets year, month and day on the newest
     * dialog, confirms it, then idles so work posted by the confirm runs before the caller reads
     * the label.
     */
    static void pickDate(Activity editor, Calendar day) {
        tap(editor, R.id.tv_date);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    @Test
    public void editorRefusesNoAmountAndLaterDaysAndTheListFollowsTheRecordsMonth() throws Exception {
        MainActivity main = startApp();
        ActivityController<BookActivity> book = openEditor(main);
        Activity editor = book.get();
        // Equals on an empty field neither saves nor closes the editor.
        tapKeys(editor, 12);
        assertFalse(editor.isFinishing());
        // A zero amount is refused with the non-minus toast, and no record is written.
        tapKeys(editor, 0, 12);
        assertEquals(editor.getString(R.string.keyboard_non_minus_input), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertNull(firstRecord());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // A future day is refused: the label still shows today.
        pickDate(editor, tomorrow);
        assertEquals(DateUtils2.formatMonthDay(new Date()), text(editor, R.id.tv_date));
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        pickDate(editor, lastMonth);
        assertEquals(DateUtils2.formatMonthDay(lastMonth.getTime()), text(editor, R.id.tv_date));

        // a trailing point is dropped
        tapKeys(editor, 1, 2, 10, 12);
        BookItemRecord record = firstRecord();
        assertEquals(1200, record.getAmount());
        assertEquals(DateUtils2.formatMonthDay(lastMonth.getTime()), DateUtils2.formatMonthDay(record.getDate()));

        // the list goes to the new record, and the header to that record's month
        returnResult(main, book);
        assertEquals(main.getString(R.string.a_month_pay_out, lastMonth.get(Calendar.MONTH) + 1), text(main, R.id.tv_pay_out_title));
        assertEquals("12.00", text(main, R.id.tv_month_payout));
    }

    @Test
    public void recordsOfAWishAreNotOpenedForEditing() {
        MainActivity main = startApp();
        // Realm objects can only be changed inside a write transaction, so the wish code is set in
        // one; refreshList then redraws the rows.
        addRecord("wish-record", 1000, "yiban-outlay", new Date());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(BookItemRecord.class).equalTo("id", "wish-record").findFirst().setWishCode("wish-1");
        realm.commitTransaction();
        realm.close();
        refreshList();
        String tip = main.getString(R.string.wish_outlay_edit_tip);

        // The modify and picture buttons both answer with the wish tip; the toast count proves the
        // second tap showed a new toast rather than leaving the first one newest.
        tap(rowAt(main, 1).findViewById(R.id.iv_type_img));
        tap(rowAt(main, 1).findViewById(R.id.iv_modify));
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        tap(rowAt(main, 1).findViewById(R.id.iv_pic));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        // Neither button starts the editor for a wish record.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void gridMovesACategoryBackAndKeepsTheLastOne() throws Exception {
        MainActivity main = startApp();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Soft-deletes every income category with order above 1, so only those at order 1 or lower
        // stay; the grid then has three children.
        for (BookCategory income : realm.where(BookCategory.class).equalTo("type", "income").greaterThan("order", 1).findAll()) {
            income.setDeleted(true);
        }
        realm.commitTransaction();
        realm.close();
        Activity editor = openEditor(main).get();
        tap(editor, R.id.rb_income);
        DragGridView grid = editor.findViewById(R.id.rcv_container);
        assertEquals(3, grid.getChildCount());

        // Dragging the second child onto the first swaps their orders: jianzhi goes to 0 and
        // gongzi to 1.
        drag(grid, grid.getChildAt(1), grid.getChildAt(0));
        assertEquals(0, category("jianzhi-income").getOrder());
        assertEquals(1, category("gongzi-income").getOrder());
        // The first close removes jianzhi, now at the front; the second close hits gongzi, the
        // last category left, and is refused with a toast.
        tap(grid.getChildAt(0).findViewById(R.id.iv_close));
        assertTrue(category("jianzhi-income").isDeleted());
        tap(grid.getChildAt(0).findViewById(R.id.iv_close));
        assertEquals(editor.getString(R.string.must_have_at_least_one_category), ShadowToast.getTextOfLatestToast());
        assertFalse(category("gongzi-income").isDeleted());
    }

    @Test
    public void pullingTheListWhileLoggedOutOffersTheLogin() {
        MainActivity main = startApp();
        RecyclerView list = main.findViewById(R.id.rcv_container);
        // A touch that moves from y 50 to y 250 pulls the list down by 200 pixels; idling 300 ms
        // lets the refresh handling run before the prompt is read.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 250, 0));
        idleFor(300);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.data_sync_prompt), message(prompt));
        // Accepting the sync prompt while logged out starts the login screen.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the standard message view; a dialog without a message would give null here and throw.
     */
    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void creatingABookNeedsALoginAnAssetAndRoomForIt() {
        MainActivity main = startApp();
        // The same tap is repeated at every gate, so only the login and the stored data change
        // between steps.
        tapBookItem(main, -1);
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.account_book_create_unlogin), message(login));
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logged in as user 7, but with the second argument false the asset gate appears, and
        // accepting it moves the pager to page 1.
        logIn(7, false);
        tapBookItem(main, -1);
        AlertDialog asset = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.account_book_create_unfinancing), message(asset));
        asset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_container)).getCurrentItem());

        logIn(7, true);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Ten books for user 7 trip the too-many gate, which uses a CenterAlertDialog with its own
        // title view.
        for (int i = 0; i < 10; i++) {
            AccountBook book = new AccountBook();
            book.setId("book-" + i);
            book.setName("Book " + i);
            book.setUserId(7);
            realm.copyToRealmOrUpdate(book);
        }
        realm.commitTransaction();
        tapBookItem(main, -1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CenterAlertDialog);
        assertEquals(main.getString(R.string.account_book_create_too_many),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.center_alert_title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // with nine books the naming dialog opens
        realm.beginTransaction();
        // Soft-deleting one book leaves nine, so the naming dialog opens; no "Car" book exists
        // yet, since opening the dialog creates nothing.
        realm.where(AccountBook.class).equalTo("id", "book-0").findFirst().setDeleted(true);
        realm.commitTransaction();
        realm.close();
        tapBookItem(main, -1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CreateAccountBookDialog);
        assertNull(accountBook("Car"));
    }
}
