/*
 * Runs the sync round trip against the local HTTP server that the TestServer rule provides.
 * Records added through Screens are pushed with syncUp, and pullAll is expected to restore them
 * into a store that has been emptied. The second case replaces that server with a plain HttpServer
 * on the same port, whose reply carries an empty result map, to check that such a batch is sent
 * only once. Each callback fails the test on error and sets a flag on success. TestServer.waitFor
 * polls that flag before any assertion reads Realm.
 */
package com.dranevex.savingplus.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.account.Screens;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.util.SharedPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    @Rule
    public TestServer testServer = new TestServer();

    /**
     * Builds an upload callback that turns any reported error into a test failure, ignores the
     * busy signal, and sets done on success so waitFor can return.
     */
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
        Screens.addRecord("record-1", 1500, SPApplication.getCurrentUserId());
        AtomicBoolean uploaded = new AtomicBoolean();
        SyncManager.syncUp(1, upload(uploaded));
        // The assertions below need the upload to have finished, so this waits for onSuccess to
        // set the flag before reading Realm.
        TestServer.waitFor(uploaded::get);

        Realm realm = Realm.getDefaultInstance();
        // After a successful upload, the record must no longer be marked dirty.
        assertFalse(realm.where(BookItemRecord.class).equalTo("id", "record-1").findFirst().isDirty());
        realm.beginTransaction();
        // Wipes every local record, so the only way record-1 can come back is through the pull.
        realm.where(BookItemRecord.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        // Puts the book-item pull marker back to zero before pulling, so the pull is not bounded
        // by a marker left from the earlier sync.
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
        // Both fields are read from the pulled copy, so a pull that restored only the id would
        // fail here.
        assertEquals(1500, record.getAmount());
        assertEquals("yiban-outlay", record.getCategory().getId());
        realm.close();
    }

    @Test
    public void aFullBatchTheServerTakesNoneOfIsSentOnce() throws Exception {
        SyncManager.seedCategories();
        testServer.registerAndLogIn("13800000002", "secret2");
        for (int i = 0; i < 20; i++) {
            Screens.addRecord("record-" + i, 100 + i, SPApplication.getCurrentUserId());
        }
        // in place of the stand-in server, one that answers every upload and takes no record
        testServer.server.stop();
        AtomicInteger rounds = new AtomicInteger();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1",
                Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort()), 0);
        refusing.createContext("/", exchange -> {
            // Counts every request that arrives; the test expects exactly one.
            rounds.incrementAndGet();
            // A success status whose result object is empty, so the reply acknowledges none of the
            // sent records.
            byte[] body = "{\"status\":\"ok\",\"msg\":\"\",\"data\":{\"result\":{}}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            AtomicBoolean uploaded = new AtomicBoolean();
            SyncManager.syncUp(1, upload(uploaded));
            TestServer.waitFor(uploaded::get);
            // Exactly one request: a reply that acknowledges nothing must not make syncUp send the
            // same batch again.
            assertEquals(1, rounds.get());
        } finally {
            // Stopping with zero delay releases the port at once, even if the assertion above
            // failed.
            refusing.stop(0);
        }
    }
}
