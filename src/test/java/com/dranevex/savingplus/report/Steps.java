package com.dranevex.savingplus.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.SplashActivity;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.widget.bottomtab.BottomTabLayout;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;

import io.realm.Realm;

/** The steps the budget and report tests share: starting the app, taps, keys and stored records. */
public final class Steps {
    private static int recordCount;

    private Steps() {
    }

    /** The launcher's splash screen, which creates the default books and categories. */
    public static void launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    public static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view; idling lets butterknife take the next tap. */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static void tab(MainActivity main, int index) {
        tap(((BottomTabLayout) main.findViewById(R.id.tab_layout)).getTab(index).getView());
    }

    /** The intent the activity started last, checked to open the given screen. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        return start(screen, started(from, screen));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Presses keys of a calculator keyboard (0-9 digits, 11 delete, 12 confirm, 14 minus). */
    public static void keys(View keyboard, int... codes) {
        KeyboardView.OnKeyboardActionListener listener =
                ReflectionHelpers.callInstanceMethod(keyboard, "getOnKeyboardActionListener");
        for (int code : codes) {
            listener.onRelease(code);
        }
        idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A list row as the adapter builds and binds it. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** 00:00 of a day in the month monthOffset months from now. */
    public static Date day(int monthOffset, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, monthOffset);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /** Stores a record in the selected book of the current user, as the record screen does. */
    public static String addRecord(String categoryId, long cents, Date date) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        BookItemRecord record = new BookItemRecord();
        record.setId("record-" + ++recordCount);
        record.setAmount(cents);
        record.setDate(date);
        record.setUpdateTime(new Date());
        record.setUserId(SPApplication.getCurrentUserId());
        record.setAccountBookId(AccountBookSettings.getAccountBookId());
        record.setCategory(realm.where(BookCategory.class).equalTo("id", categoryId).findFirst());
        realm.copyToRealmOrUpdate(record);
        realm.commitTransaction();
        realm.close();
        return record.getId();
    }

    /** The selected book as stored. */
    public static AccountBook book() {
        return Realm.getDefaultInstance().where(AccountBook.class)
                .equalTo("id", AccountBookSettings.getAccountBookId()).findFirst();
    }
}
