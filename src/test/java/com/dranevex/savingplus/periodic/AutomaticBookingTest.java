/*
 * Robolectric tests for periodic automatic booking. Each test stores PeriodicAccounting rules
 * straight into Realm and captures the ExecuteAccountingService intent. The service's
 * onHandleIntent is then run on the test thread. The checks cover three things: one record is
 * created per due period, with its remark, category and amount. The rule's accounting count
 * matches the number of records. The main screen's list shows them. Rules that are not yet due,
 * deleted or in another account book book nothing, and a second pass adds nothing and sends no
 * accounting_finished broadcast.
 */
package com.dranevex.savingplus.periodic;

import static com.dranevex.savingplus.periodic.AppFlow.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.model.PeriodicAccounting;
import com.dranevex.savingplus.service.ExecuteAccountingService;
import com.dranevex.savingplus.sync.SyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class AutomaticBookingTest {

    private static long daysFromNow(int days) {
        // Shifts the current time by whole days and keeps the time of day; a negative value moves
        // into the past.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /**
     * Every rule gets the amount 2000, the category yiban-outlay and a remark ending in its id;
     * records() later finds the records that each rule booked by this remark.
     */
    private static void storeRule(String id, int periodType, long startDate, String bookId, boolean deleted) {
        PeriodicAccounting rule = new PeriodicAccounting();
        rule.setId(id);
        // The owner is whoever is the current user when the rule is stored, so the rule belongs to
        // the same user the service runs for.
        rule.setUserId(SPApplication.getCurrentUserId());
        rule.setAccountBookId(bookId);
        rule.setCategoryId("yiban-outlay");
        rule.setAmount(2000);
        rule.setPeriodType(periodType);
        rule.setStartDate(startDate);
        rule.setRemark("自动记账 " + id);
        rule.setDeleted(deleted);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(rule);
        realm.commitTransaction();
        realm.close();
    }

    /** Runs the started service's work as the host's worker thread does. */
    private static void runService(Intent intent) {
        // The service is only created, not started, so its work does not run until the reflective
        // call below.
        ExecuteAccountingService service = Robolectric.buildIntentService(ExecuteAccountingService.class, intent).create().get();
        // onHandleIntent is protected, so it is called by reflection and runs synchronously here.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        // Idles so that main-looper work the service posted, such as local broadcasts, is
        // delivered before the assertions.
        idle();
    }

    private static List<BookItemRecord> records(String remark) {
        Realm realm = Realm.getDefaultInstance();
        // copyFromRealm detaches the results, so the list stays usable after the realm is closed.
        List<BookItemRecord> records = realm.copyFromRealm(realm.where(BookItemRecord.class).equalTo("description", remark).findAll());
        realm.close();
        return records;
    }

    private static int bookedCount(String id) {
        Realm realm = Realm.getDefaultInstance();
        // Throws NullPointerException if no rule has this id.
        int count = realm.where(PeriodicAccounting.class).equalTo("id", id).findFirst().getAccountingCount();
        realm.close();
        return count;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Collects the text of every TextView in depth-first order; any other kind of leaf view is
        // skipped.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void mainScreenStartBooksEveryDuePeriodAndListsTheRecords() {
        // Period type 0 with a start two days back, stored before the app starts, so the first
        // pass has three days due.
        storeRule("daily", 0, daysFromNow(-2), "", false);
        MainActivity main = AppFlow.startApp();

        // The service must have been started by the app's own start-up, not by the test.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ExecuteAccountingService.class.getName(), started.getComponent().getClassName());
        runService(started);

        // two days ago, yesterday and today
        assertEquals(3, records("自动记账 daily").size());
        assertEquals(3, bookedCount("daily"));
        RecyclerView list = main.findViewById(R.id.rcv_container);
        // The list is measured and laid out with a very tall height so it binds every row; without
        // a layout pass it has no child views to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> shown = new ArrayList<>();
        collectTexts(list, shown);
        // Exactly three rows show the daily rule's remark, so no record is listed twice or
        // missing.
        assertEquals(3, shown.stream().filter("自动记账 daily"::equals).count());
    }

    @Test
    public void onlyDuePeriodsOfLiveRulesInTheCurrentBookAreBooked() {
        SyncManager.seedCategories();
        // Period type 2 steps seven days from 15 days back, so the next date after yesterday is
        // six days ahead and is not due.
        storeRule("weekly", 2, daysFromNow(-15), "", false);
        storeRule("tomorrow", 0, daysFromNow(1), "", false);
        storeRule("deleted", 0, daysFromNow(-1), "", true);
        // This rule's book id is book-2 while the others use an empty id, and it must book
        // nothing.
        storeRule("other-book", 0, daysFromNow(-1), "book-2", false);
        // An AtomicInteger lets the anonymous receiver update a count that the test captured.
        AtomicInteger finished = new AtomicInteger();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.incrementAndGet();
            }
        };
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(receiver, new IntentFilter("accounting_finished"));

        ExecuteAccountingService.start(RuntimeEnvironment.getApplication(), true);
        runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // 15 and 8 days ago and yesterday, each at its period end and with the rule's category
        List<BookItemRecord> weekly = records("自动记账 weekly");
        assertEquals(3, weekly.size());
        assertEquals("yiban-outlay", weekly.get(0).getCategory().getId());
        assertEquals(2000, weekly.get(0).getAmount());
        // The first pass sends the finished broadcast exactly once.
        assertEquals(1, finished.get());
        for (String id : new String[] {"tomorrow", "deleted", "other-book"}) {
            assertTrue(records("自动记账 " + id).isEmpty());
            assertEquals(0, bookedCount(id));
        }

        // a second pass finds nothing due and sends no broadcast
        ExecuteAccountingService.start(RuntimeEnvironment.getApplication(), true);
        runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Still three weekly records after the second pass, so periods already booked are not
        // booked again.
        assertEquals(3, records("自动记账 weekly").size());
        assertEquals(1, finished.get());
    }
}
