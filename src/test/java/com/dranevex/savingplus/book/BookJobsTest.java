package com.dranevex.savingplus.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.activity.AddCategoryActivity;
import com.dranevex.savingplus.activity.BookActivity;
import com.dranevex.savingplus.activity.BookDetailActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.SplashActivity;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.model.User;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.widget.DragGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import io.realm.Realm;

/** Jobs 4-9 of the Detail tab, each run from the app's start as the user does it. */
@RunWith(RobolectricTestRunner.class)
public class BookJobsTest {

    /** Starts the app as the launcher does (the splash seeds the books and categories) and opens the main screen. */
    static MainActivity startApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(SplashActivity.splashDelayMillis);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(0);
        return main;
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void logIn(long userId, boolean hasAsset) {
        User user = new User();
        user.user_id = userId;
        user.phone = "13800000009";
        user.has_asset = hasAsset;
        SPApplication.setUserSession(user, "session-" + userId);
    }

    /** Follows the activity's last startActivity(ForResult) into the started screen. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        idleFor(0);
        return controller;
    }

    /** Hands the started screen's result back to the screen that started it. */
    static void returnResult(Activity from, ActivityController<?> started) {
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started.get()).getResultCode(),
                shadowOf(started.get()).getResultIntent());
        idleFor(0);
    }

    /** Taps the keys of the calculator keyboard, as KeyboardView reports them. */
    static void tapKeys(Activity book, int... codes) throws Exception {
        KeyboardView keyboard = book.findViewById(R.id.keyboard_view);
        Method getter = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        getter.setAccessible(true);
        KeyboardView.OnKeyboardActionListener listener = (KeyboardView.OnKeyboardActionListener) getter.invoke(keyboard);
        for (int code : codes) {
            listener.onPress(code);
            listener.onKey(code, new int[]{code});
            listener.onRelease(code);
        }
        idleFor(0);
    }

    static ActivityController<BookActivity> openEditor(MainActivity main) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(1);
        tap(((ViewGroup) tabs.getChildAt(2)).getChildAt(1));
        return follow(main, BookActivity.class);
    }

    /** A tap; the main looper then runs, as between two real taps (Butter Knife drops a second click in one frame). */
    static void tap(View view) {
        view.performClick();
        idleFor(0);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static BookItemRecord record(String field, String value) {
        Realm realm = Realm.getDefaultInstance();
        BookItemRecord row = realm.where(BookItemRecord.class).equalTo(field, value).findFirst();
        realm.close();
        return row;
    }

    static View rowAt(Activity main, int position) {
        RecyclerView list = main.findViewById(R.id.rcv_container);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void addRecord(String id, long amount, String categoryId, Date date) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        BookItemRecord record = new BookItemRecord();
        record.setId(id);
        record.setAmount(amount);
        record.setDate(date);
        record.setUpdateTime(date);
        record.setUserId(SPApplication.getCurrentUserId());
        record.setAccountBookId(AccountBookSettings.getAccountBookId());
        record.setCategory(realm.where(BookCategory.class).equalTo("id", categoryId).findFirst());
        realm.copyToRealmOrUpdate(record);
        realm.commitTransaction();
        realm.close();
    }

    @Test
    public void recordAnIncomeWithTheCalculator() throws Exception {
        MainActivity main = startApp();
        ActivityController<BookActivity> book = openEditor(main);
        Activity editor = book.get();
        tap(editor, R.id.rb_income);
        ViewGroup grid = editor.findViewById(R.id.rcv_container);
        tap(grid.getChildAt(1));
        String category = ((TextView) grid.getChildAt(1).findViewById(R.id.tv_book_title)).getText().toString();
        // 120 + 3.5 = 123.50, then a note, then confirm
        tapKeys(editor, 1, 2, 0, 13, 3, 10, 5, 12);
        assertEquals("123.50", text(editor, R.id.et_input));
        tap(editor, R.id.iv_add_description);
        ((EditText) editor.findViewById(R.id.et_input_description)).setText("salary");
        tap(editor, R.id.tv_done);
        tapKeys(editor, 12);
        assertTrue(editor.isFinishing());

        BookItemRecord record = record("description", "salary");
        assertEquals(12350, record.getAmount());
        assertEquals("income", record.getCategory().getType());
        assertEquals(category, record.getCategory().getName());
        assertEquals("", record.getAccountBookCode());
        assertTrue(record.isDirty());

        returnResult(main, book);
        assertEquals("123.50", text(main, R.id.tv_month_income));
        assertEquals("0.00", text(main, R.id.tv_month_payout));
        assertEquals("123.50", ((TextView) rowAt(main, 1).findViewById(R.id.tv_amount)).getText().toString());
    }
}
