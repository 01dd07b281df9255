package com.dranevex.savingplus.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.retrofit.BadgeApi;
import com.dranevex.savingplus.retrofit.CommonResult;
import com.dranevex.savingplus.retrofit.UserApi;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.widget.bottomtab.BottomTabLayout;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import io.realm.Realm;

/** Steps the account and lock tests share: opening screens as the user does, typing, and data another device stored. */
public class Screens {
    /** Starts the app's main screen and taps the Mine tab. */
    public static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomTabLayout) main.findViewById(R.id.tab_layout)).getTab(3).getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Builds the activity that the given one started last, after checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result of an activity that `from` started for a result back to it. */
    public static void result(Activity from, Class<? extends Activity> started, int resultCode) {
        shadowOf(from).receiveResult(new Intent(from, started), resultCode, null);
    }

    /** Logs in on the server through the app's API, as another device would, and returns the server's answer. */
    public static CommonResult serverLogin(String phone, String password) throws IOException {
        return RetrofitClient.getPlainRetrofit().create(UserApi.class).login(new RetrofitClient.SignedRequestBuilder()
                .put("phone", phone).put("password", RetrofitClient.SignedRequestBuilder.encryptPassword(password))
                .toSignedMap()).execute().body();
    }

    /** The badge list the server keeps for the session this device holds: an invalid_session answer once it ended. */
    public static CommonResult badges() {
        try {
            return RetrofitClient.getPlainRetrofit().create(BadgeApi.class)
                    .getBadgeData(new RetrofitClient.SignedRequestBuilder().toSignedMap()).execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The first fragment of the given class that the activity holds. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The view of the first fragment of the given class that the activity holds. */
    public static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        return fragment(activity, type).getView();
    }

    /** Taps a view and runs what the tap posted. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Adds a record of the given user to the local store, dirty as a new record is. */
    public static void addRecord(String id, long amount, long userId) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        BookItemRecord record = new BookItemRecord();
        record.setId(id);
        record.setAmount(amount);
        record.setDate(new Date());
        record.setUpdateTime(new Date());
        record.setUserId(userId);
        record.setCategory(realm.where(BookCategory.class).equalTo("id", "yiban-outlay").findFirst());
        record.setDirty(true);
        realm.copyToRealmOrUpdate(record);
        realm.commitTransaction();
        realm.close();
    }

    public static BookItemRecord record(String id) {
        return Realm.getDefaultInstance().where(BookItemRecord.class).equalTo("id", id).findFirst();
    }

    /** Stores a record on the server as another device of the logged-in user would: uploaded, then gone from here. */
    public static void uploadedElsewhere(String recordId, long amount) {
        SyncManager.seedCategories();
        addRecord(recordId, amount, SPApplication.getCurrentUserId());
        syncUp();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(BookItemRecord.class).equalTo("id", recordId).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /** Uploads the local changes and waits until the server took them. */
    public static void syncUp() {
        AtomicBoolean uploaded = new AtomicBoolean();
        SyncManager.syncUp(1, new SyncManager.UploadCallback() {
            @Override
            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }

            @Override
            public void onBusy() {
            }

            @Override
            public void onSuccess() {
                uploaded.set(true);
            }
        });
        TestServer.waitFor(uploaded::get);
    }
}
