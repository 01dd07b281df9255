/*
 * Pins down small utility rules: money formatting and parsing in cents, the month start taken from
 * the selected account book's start day, separation of app-wide and per-user preferences, and
 * EventBus delivery ending on unsubscribe. The month test stores an AccountBook in Realm and
 * selects it through AccountBookSettings before CalendarUtils reads it.
 */
package com.dranevex.savingplus.util;

import static org.junit.Assert.assertEquals;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.realm.Realm;
import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void moneyTextsFollowTheCommentsExamples() {
        // Amounts are in cents: 1550 reads as 15.50, and negative values keep their sign with two
        // decimals.
        assertEquals("15.50", MoneyUtils.formatYuan(1550));
        assertEquals("-30.00", MoneyUtils.formatYuan(-3000));
        // The trimmed form drops a zero fraction (1500 becomes 15) but keeps a nonzero one (5
        // becomes 0.05).
        assertEquals("15", MoneyUtils.formatAmountTrimmed(1500));
        assertEquals("0.05", MoneyUtils.formatAmountTrimmed(5));
        assertEquals(1250, MoneyUtils.parseToCents("12.5"));
        assertEquals(-2530, MoneyUtils.parseToCents("-25.3"));
        // Text that does not parse gives 0 instead of throwing.
        assertEquals(0, MoneyUtils.parseToCents("abc"));
    }

    @Test
    public void monthStartsOnTheBooksStartDay() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        AccountBook book = new AccountBook();
        book.setStartDay(5);
        realm.copyToRealm(book);
        realm.commitTransaction();
        AccountBookSettings.setAccountBookId(book.getId());

        // Whether the date is before, on or after the start day, the day of month becomes 5 and
        // the hour 0; the month itself is not checked here.
        for (int day : new int[]{4, 5, 6}) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(2024, Calendar.MARCH, day, 13, 30);
            CalendarUtils.moveToMonthStartDay(calendar);
            assertEquals(5, calendar.get(Calendar.DAY_OF_MONTH));
            assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY));
        }
        realm.beginTransaction();
        // Start day 31 in the 28-day February of 2023 is clamped to the last day, 28.
        realm.where(AccountBook.class).findFirst().setStartDay(31);
        realm.commitTransaction();
        Calendar february = Calendar.getInstance();
        february.set(2023, Calendar.FEBRUARY, 10);
        CalendarUtils.moveToMonthStartDay(february);
        assertEquals(28, february.get(Calendar.DAY_OF_MONTH));
        realm.close();
    }

    @Test
    public void appAndUserPreferencesAreKeptApart() {
        SharedPrefs.putString("k", "app", false);
        // The last flag picks the store: false writes the app-wide value, true the per-user one,
        // which is the guest store while nobody is logged in.
        SharedPrefs.putString("k", "guest", true);
        User user = new User();
        user.user_id = 7;
        SPApplication.setUserSession(user, "session");
        SharedPrefs.putString("k", "user 7", true);
        assertEquals("app", SharedPrefs.getString("k", "", false));
        assertEquals("user 7", SharedPrefs.getString("k", "", true));
        // Clearing the user falls back to the guest store, where the value written before login is
        // still kept.
        SPApplication.clearUser();
        assertEquals("guest", SharedPrefs.getString("k", "", true));
    }

    @Test
    public void busDeliversUntilUnsubscribed() {
        List<Object> received = new ArrayList<>();
        Subscription subscription = EventBus.getInstance().toObservable().subscribe(received::add);
        EventBus.getInstance().post("first");
        subscription.unsubscribe();
        EventBus.getInstance().post("second");
        // Only the post made before unsubscribing reaches the list.
        assertEquals(1, received.size());
        assertEquals("first", received.get(0));
    }
}
