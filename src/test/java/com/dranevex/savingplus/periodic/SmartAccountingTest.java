/*
 * Robolectric tests for smart accounting, where an accessibility service reads payment
 * notifications and, while the feature is on, posts a reminder after a delay. Each test sets a
 * manufacturer string and moves the local clock to noon by changing the default time zone.
 * Afterwards the zone and the service's static connected flag are restored so nothing leaks into
 * the next test. The tests drive the settings screen, feed synthetic notification events to the
 * service, advance the main looper five minutes and then read every posted notification; another
 * test checks the suggestion dialog on the main screen.
 */
package com.dranevex.savingplus.periodic;

import static com.dranevex.savingplus.periodic.AppFlow.idle;
import static com.dranevex.savingplus.periodic.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.BookActivity;
import com.dranevex.savingplus.activity.DailyAccountingAlarmActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.SmartAccountSettingActivity;
import com.dranevex.savingplus.dialog.CenterAlertDialog;
import com.dranevex.savingplus.service.MyAccessibilityService;
import com.dranevex.savingplus.util.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SmartAccountingTest {
    /**
     * Ticker text of a payment notification; the service is expected to react to it.
     */
    private static final String PAYMENT = "支付宝: 您已成功付款 25.00 元";
    /**
     * Captured before any test changes it, so restore can put it back.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void supportedPhoneAtNoon() {
        // The manufacturer string is set before every test. The reminder screen is expected to
        // show the smart accounting row under it.
        ShadowBuild.setManufacturer("HUAWEI");
        atLocalHour(12);
    }

    @After
    public void restore() {
        TimeZone.setDefault(timeZone);
        // The flag is static, so without clearing it a service connected in one test would show as
        // on in the next.
        MyAccessibilityService.connected = false;
    }

    /** Makes the local clock read the given hour by choosing the time zone. */
    private static void atLocalHour(int hour) {
        // Wanted hour minus the current UTC hour, folded into -12..11. Example: at 20:00 UTC with
        // hour 12, floorMod(12 - 20 + 12, 24) - 12 = -8, and UTC-8 reads 12:00.
        int offset = Math.floorMod(hour - Instant.now().atZone(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
    }

    /** The host binds the service once the user enables it in the accessibility settings. */
    private static MyAccessibilityService connectService() {
        MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class).create().get();
        // onServiceConnected is protected, so it is called by reflection, as the host would after
        // binding.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        return service;
    }

    private static void receive(MyAccessibilityService service, String tickerText) {
        Notification payment = new Notification();
        payment.tickerText = tickerText;
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        // The notification travels as the event's parcelable data, the way notification state
        // changes deliver it.
        event.setParcelableData(payment);
        service.onAccessibilityEvent(event);
    }

    /** Notifications posted by the app after the five-minute delay. */
    private static List<Notification> remindersAfterDelay() {
        // Advancing five minutes runs any delayed reminder. The list holds every notification
        // posted so far in the test, not just the new ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static String text(ActivityController<?> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    @Test
    public void switchedOnFromTheReminderScreenAPaymentNotificationBringsAReminder() {
        ActivityController<DailyAccountingAlarmActivity> reminder = DailyReminderTest.openReminder();
        assertEquals(View.VISIBLE, reminder.get().findViewById(R.id.layout_smart_account).getVisibility());
        tap(reminder.get(), R.id.item_smart_accounting);
        ActivityController<SmartAccountSettingActivity> settings =
                AppFlow.followController(reminder.get(), SmartAccountSettingActivity.class);
        // Accessibility starts off, while notifications count as enabled.
        assertEquals("Off", text(settings, R.id.state_accessibility));
        assertEquals("On", text(settings, R.id.state_notification));

        tap(settings.get(), R.id.state_accessibility);
        // The accessibility row opens the system accessibility settings. connectService and the
        // lifecycle cycle then act out the user coming back with the service enabled.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(settings.get()).getNextStartedActivity().getAction());
        MyAccessibilityService service = connectService();
        settings.pause().stop().restart().start().resume();
        assertEquals("On", text(settings, R.id.state_accessibility));

        tap(settings.get(), R.id.smart_accounting_switch);
        assertTrue(SharedPrefs.getBoolean("smart_accounting_opened", false, true));

        receive(service, PAYMENT);
        List<Notification> shown = remindersAfterDelay();
        // One payment gives exactly one reminder, and tapping it opens the book screen.
        assertEquals(1, shown.size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_account_change),
                shadowOf(shown.get(0)).getContentText().toString());
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(BookActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void remindersComeOnlyWhenOnAfterSixForPaymentsFiveMinutesApartAndTenADay() {
        MyAccessibilityService service = connectService();
        // With the feature off, a payment is ignored. Once it is on, a non-payment message is
        // ignored, and so is a payment at 05:00, so nothing is posted.
        receive(service, PAYMENT);
        SharedPrefs.putBoolean("smart_accounting_opened", true, true);
        receive(service, "You have a new message");
        atLocalHour(5);
        receive(service, PAYMENT);
        assertEquals(0, remindersAfterDelay().size());

        atLocalHour(12);
        receive(service, PAYMENT);
        // Two payments at noon give only one reminder, because the second falls within five
        // minutes of the first.
        receive(service, PAYMENT);
        List<Notification> shown = remindersAfterDelay();
        assertEquals(1, shown.size());
        Notification first = shown.get(0);

        // five minutes later, but the day's ten are used up
        long sixMinutesAgo = System.currentTimeMillis() - 6 * 60 * 1000;
        // Moving the last reminder six minutes back clears the five-minute gap, so only the daily
        // count of 10 blocks this one.
        SharedPrefs.putLong2("smart_notification_last_time", sixMinutesAgo, true);
        SharedPrefs.putInt2("smart_notification_count_daily", 10, true);
        receive(service, PAYMENT);
        assertEquals(1, remindersAfterDelay().size());

        // the count starts again on a new day, whose first reminder takes the place of the old first
        SharedPrefs.putString("smart_notification_date", "2015-01-01", true);
        // Any stored date other than today's resets the count. Afterwards the date is today in
        // yyyy-MM-dd and the count is 1.
        receive(service, PAYMENT);
        assertNotSame(first, remindersAfterDelay().get(0));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                SharedPrefs.getString("smart_notification_date", "", true));
        assertEquals(1, SharedPrefs.getInt2("smart_notification_count_daily", true));
    }

    private static long suggestionsShown() {
        // Counts the shown CenterAlertDialogs whose title is the smart accounting suggestion.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof CenterAlertDialog
                && RuntimeEnvironment.getApplication().getString(R.string.dialog_smart_account_title).equals(((TextView) dialog.findViewById(R.id.center_alert_title)).getText().toString()))
                .count();
    }

    @Test
    public void mainScreenSuggestsSmartAccountingOnceAWeekWhileItIsOff() {
        MainActivity main = AppFlow.startApp();
        assertEquals(1, suggestionsShown());
        // The dialog's button leads to the smart accounting settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.center_alert_btn).performClick();
        idle();
        AppFlow.follow(main, SmartAccountSettingActivity.class);

        Robolectric.buildActivity(MainActivity.class).setup();
        // With the last check moved eight days back, only the switched-on feature keeps the next
        // start from suggesting again, so the count stays at 1.
        SharedPrefs.putLong2("smart_accounting_check_time", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L, false);
        SharedPrefs.putBoolean("smart_accounting_opened", true, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, suggestionsShown());
    }
}
