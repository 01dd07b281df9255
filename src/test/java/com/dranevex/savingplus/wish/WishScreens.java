package com.dranevex.savingplus.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.fragment.DepositFragment;
import com.dranevex.savingplus.model.Wish;
import com.dranevex.savingplus.retrofit.AccountingApi;
import com.dranevex.savingplus.retrofit.CommonResult;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.widget.bottomtab.BottomTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.UUID;

import io.realm.Realm;

/** Shared steps of the wish tests: the Wish tab's deposit page, the calculator keyboard, stored wishes. */
final class WishScreens {
    private WishScreens() {
    }

    /** Starts the app's main screen, taps the Wish tab and swipes to the deposit page, whose own sync is let end. */
    static MainActivity openDeposit(TestServer testServer) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomTabLayout tabs = main.findViewById(R.id.tab_layout);
        click(tabs.getTab(1).getView());
        ViewPager pager = main.findViewById(R.id.wish_view_pager);
        pager.setCurrentItem(1);
        TestServer.waitForNetwork();
        return main;
    }

    static DepositFragment deposit(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DepositFragment) {
                return (DepositFragment) fragment;
            }
        }
        throw new AssertionError("no deposit page");
    }

    /** The deposit list, once laid out. */
    static RecyclerView wishList(MainActivity main) {
        idle();
        return deposit(main).getView().findViewById(R.id.rcv_container);
    }

    /** Presses the keys of the calculator keyboard as a finger does: press, key, release. */
    static void typeKeys(KeyboardView keyboard, int... codes) {
        KeyboardView.OnKeyboardActionListener listener =
                ReflectionHelpers.callInstanceMethod(keyboard, "getOnKeyboardActionListener");
        for (int code : codes) {
            listener.onPress(code);
            listener.onKey(code, new int[]{code});
            listener.onRelease(code);
        }
        idle();
    }

    /** The activity the screen started for a result, checked against its class and request code. */
    static Intent startedForResult(Activity activity, Class<?> expected, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (expected != null) {
            assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        }
        assertEquals(requestCode, started.requestCode & 0xffff);
        return started.intent;
    }

    /** The wish as the server keeps it, asked through the app's own API. */
    static JsonObject serverWish(String id) {
        JsonArray uuids = new JsonArray();
        uuids.add(id);
        CommonResult result = RetrofitClient.getRxRetrofit().create(AccountingApi.class).getWishDetails(
                new RetrofitClient.SignedRequestBuilder().putJsonElement("uuids", uuids).toSignedMap())
                .toBlocking().first();
        return result.data.getAsJsonArray("wish_details").get(0).getAsJsonObject();
    }

    static Wish storedWish(String id) {
        Realm realm = Realm.getDefaultInstance();
        Wish wish = realm.where(Wish.class).equalTo("id", id).findFirst();
        Wish copy = wish == null ? null : realm.copyFromRealm(wish);
        realm.close();
        return copy;
    }

    /** Stores a wish of the current user as the add-wish screen would. */
    static String addWish(String title, long amount, long deposited, int index) {
        Wish wish = new Wish();
        wish.setId(UUID.randomUUID().toString());
        wish.setTitle(title);
        wish.setDescription("");
        wish.setAmount(amount);
        wish.setAmountDeposited(deposited);
        wish.setIndex(index);
        wish.setUserId(SPApplication.getCurrentUserId());
        wish.setUpdateTime(new Date());
        wish.setDirty(true);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(wish);
        realm.commitTransaction();
        realm.close();
        return wish.getId();
    }

    /** A tap: Butter Knife's click listeners take one tap per pass of the main looper. */
    static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
