package com.dranevex.savingplus.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.util.SharedPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    @Rule
    public TestServer testServer = new TestServer();

    private static void addRecord(String id, long amount) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        BookItemRecord record = new BookItemRecord();
        record.setId(id);
        record.setAmount(amount);
        record.setDate(new Date());
        record.setUpdateTime(new Date());
        record.setUserId(SPApplication.getCurrentUserId());
        record.setCategory(realm.where(BookCategory.class).equalTo("id", "yiban-outlay").findFirst());
        record.setDirty(true);
        realm.copyToRealmOrUpdate(record);
        realm.commitTransaction();
        realm.close();
    }

    private static SyncManager.UploadCallback upload(final AtomicBoolean done) {
        return new SyncManager.UploadCallback() {
            @Override
            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }

            @Override
            public void onBusy() {
            }

            @Override
            public void onSuccess() {
                done.set(true);
            }
        };
    }

    @Test
    public void recordUploadedOnOneDeviceIsPulledIntoAnEmptyStore() throws Exception {
        SyncManager.seedCategories();
        testServer.registerAndLogIn("13800000001", "secret1");
        addRecord("record-1", 1500);
        AtomicBoolean uploaded = new AtomicBoolean();
        SyncManager.syncUp(1, upload(uploaded));
        TestServer.waitFor(uploaded::get);

        Realm realm = Realm.getDefaultInstance();
        assertFalse(realm.where(BookItemRecord.class).equalTo("id", "record-1").findFirst().isDirty());
        realm.beginTransaction();
        realm.where(BookItemRecord.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        SharedPrefs.putLong2("time_flag_to_pull_book_item", 0, true);

        AtomicBoolean pulled = new AtomicBoolean();
        SyncManager.pullAll(1, new SyncManager.PullCallback() {
            @Override
            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }

            @Override
            public void onBusy() {
            }

            @Override
            public void onSuccess() {
                pulled.set(true);
            }
        });
        TestServer.waitFor(pulled::get);
        BookItemRecord record = realm.where(BookItemRecord.class).equalTo("id", "record-1").findFirst();
        assertEquals(1500, record.getAmount());
        assertEquals("yiban-outlay", record.getCategory().getId());
        realm.close();
    }
}
