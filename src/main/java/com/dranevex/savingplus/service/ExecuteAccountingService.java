/*
 * Background IntentService that turns due periodic accounting rules into book records. start()
 * queues the work; onHandleIntent runs it on the service's worker thread through
 * generateCashFlows, which loads the current user's undeleted rules for the current account book
 * from Realm and writes one record for each period that ends by the end of today, raising the
 * rule's count each time. If any record was written and the caller asked for it, a local
 * "accounting_finished" broadcast follows.
 */
package com.dranevex.savingplus.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.model.PeriodicAccounting;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.CalendarUtils;
import com.dranevex.savingplus.util.PeriodUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ExecuteAccountingService extends IntentService {
    private static final String ACTION_ACCOUNTING = "com.dranevex.savingplus.service.action.accounting";

    private static final String EXTRA_SEND_CALLBACK = "com.dranevex.savingplus.service.extra.send_callback";

    public ExecuteAccountingService() {
        super("ExecuteAccountingService");
    }

    /**
     * sendCallback only controls the finishing broadcast; queued starts are handled one after
     * another on the single worker thread.
     */
    public static void start(Context context, boolean sendCallback) {
        Intent intent = new Intent(context, ExecuteAccountingService.class);
        intent.setAction(ACTION_ACCOUNTING);
        intent.putExtra(EXTRA_SEND_CALLBACK, sendCallback);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Intents without the accounting action do nothing.
            if (ACTION_ACCOUNTING.equals(action)) {
                boolean sendCallback = intent.getBooleanExtra(EXTRA_SEND_CALLBACK, false);
                generateCashFlows(sendCallback);
            }
        }
    }

    /**
     * 自动执行周期性记账
     */
    private void generateCashFlows(boolean sendCallback) {
        // Opened on the worker thread and closed before the broadcast, since Realm instances are
        // bound to their thread.
        Realm realm = Realm.getDefaultInstance();

        List<PeriodicAccounting> periodicAccountings = new ArrayList<>();
        RealmResults<PeriodicAccounting> results = realm.where(PeriodicAccounting.class)
                .equalTo("is_delete", false).equalTo("user_id", SPApplication.getCurrentUserId())
                .equalTo("account_book_id", AccountBookSettings.getAccountBookId()).findAll();
        if (results != null) {
            // Unmanaged copies let the loop change counters without an open transaction and write
            // them back with copyToRealmOrUpdate.
            periodicAccountings.addAll(realm.copyFromRealm(results));
        }

        Calendar calendar = Calendar.getInstance();
        // Anything ending at or before today's last instant counts as due, so a period ending this
        // evening is recorded now.
        CalendarUtils.toEndOfDay(calendar);
        long todayEndTime = calendar.getTimeInMillis();

        boolean hasAccounting = false;
        for (PeriodicAccounting periodicAccounting : periodicAccountings) {
            // Between calls only the rule's accounting count changes, so the loop ends only once
            // calculateEndTime returns a time after todayEndTime for the raised count; a rule
            // three periods behind yields three records and a count three higher.
            long endTime = PeriodUtils.calculateEndTime(periodicAccounting);
            while (endTime <= todayEndTime) {
                if (!hasAccounting) {
                    hasAccounting = true;
                }

                // Each record gets a fresh UUID, the rule's amount, book, user and remark, no
                // image, the dirty flag set, and the period end as its date.
                BookItemRecord record = new BookItemRecord();
                record.setId(UUID.randomUUID().toString());
                record.setAmount(periodicAccounting.getAmount());
                record.setAccountBookId(periodicAccounting.getAccountBookId());
                record.setUserId(periodicAccounting.getUserId());
                record.setDescription(periodicAccounting.getRemark());
                record.setUpdateTime(new Date());
                record.setImageKey("");
                record.setPicThumbPath("");
                record.setPicPath("");
                record.setDeleted(false);
                record.setDirty(true);
                record.setDate(new Date(endTime));

                // Category is matched by user and id; when none matches the record gets no
                // category.
                BookCategory category = realm.where(BookCategory.class)
                        .equalTo("user_id", periodicAccounting.getUserId()).equalTo("id", periodicAccounting.getCategoryId()).findFirst();
                record.setCategory(category != null ? realm.copyFromRealm(category) : null);

                // The record and its raised count commit in one transaction, so a record is never
                // stored without its count increase.
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(record);
                periodicAccounting.setAccountingCount(periodicAccounting.getAccountingCount() + 1);
                realm.copyToRealmOrUpdate(periodicAccounting);
                realm.commitTransaction();

                endTime = PeriodUtils.calculateEndTime(periodicAccounting);
            }

            // Written back even when nothing was due, storing the same unmanaged copy again.
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(periodicAccounting);
            realm.commitTransaction();
        }
        realm.close();

        // Callers that asked for a callback hear nothing when no rule was due.
        if (hasAccounting && sendCallback) {
            Intent intent = new Intent("accounting_finished");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
