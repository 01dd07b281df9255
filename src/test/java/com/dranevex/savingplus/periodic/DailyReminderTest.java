/*
 * Robolectric tests for the daily accounting reminder. They drive the app from its start through
 * the accounting settings to the reminder screen, switch it on, pick a time, and then inspect
 * three things: the alarm AlarmManager holds, the notification posted when that alarm fires, and
 * the stored on/off preference. The helpers read only the next scheduled alarm through the
 * AlarmManager shadow, so each check sees whichever alarm is due first. Further tests cover
 * re-arming on app start, switching off when notification permission is revoked, and how
 * NavigationHelper.scheduleDailyAlarm handles a time that has passed or cannot be read.
 */
package com.dranevex.savingplus.periodic;

import static com.dranevex.savingplus.periodic.AppFlow.idle;
import static com.dranevex.savingplus.periodic.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.AccountingSettingActivity;
import com.dranevex.savingplus.activity.DailyAccountingAlarmActivity;
import com.dranevex.savingplus.activity.SplashActivity;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {

    /**
     * Returns null when no alarm is scheduled; the tests rely on this to assert that switching off
     * cancels the alarm.
     */
    private static ShadowAlarmManager.ScheduledAlarm scheduledAlarm() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm();
    }

    /**
     * Hour and minute are joined without zero padding, so 07:30 is checked as "7:30". The second
     * assertion requires a trigger time in the future, which rules out an alarm set for a moment
     * already passed today. With no alarm scheduled, scheduledAlarm() yields null and this throws.
     */
    private static void assertAlarmAt(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduledAlarm().triggerAtTime);
        assertEquals(hour + ":" + minute, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        assertTrue(scheduledAlarm().triggerAtTime > System.currentTimeMillis());
    }

    /**
     * Returns the controller rather than the activity so callers can drive the screen's lifecycle,
     * as the permission test does.
     */
    static ActivityController<DailyAccountingAlarmActivity> openReminder() {
        AccountingSettingActivity settings = AppFlow.openAccountingSettings(AppFlow.startApp());
        tap(settings, R.id.accounting_setting_alarm);
        return AppFlow.followController(settings, DailyAccountingAlarmActivity.class);
    }

    @Test
    public void reminderIsSwitchedOnTimedWordedFiredAndSwitchedOff() throws Exception {
        DailyAccountingAlarmActivity reminder = openReminder().get();
        SwitchCompat toggle = reminder.findViewById(R.id.daily_accounting_alarm_switch);
        // A fresh install starts with the reminder off and no alarm.
        assertFalse(toggle.isChecked());
        assertNull(scheduledAlarm());

        // Switching on stores the flag, shows a default time of 18:00 and schedules an alarm for
        // that time.
        tap(reminder, R.id.daily_accounting_alarm_switch);
        assertTrue(SharedPrefs.getBoolean("open_daily_accounting_alarm", false, true));
        assertEquals("18:00", ((TextView) reminder.findViewById(R.id.daily_accounting_alarm_time)).getText().toString());
        assertAlarmAt(18, 0);

        tap(reminder, R.id.daily_accounting_alarm_time_layout);
        // The pickers' values are set directly instead of scrolling them, and then the dialog's
        // confirm button is clicked.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_hour_selector)).setValue(7);
        ((NumberPicker) picker.findViewById(R.id.np_minute_selector)).setValue(30);
        picker.findViewById(R.id.time_pick_confirm).performClick();
        // The label is zero padded ("07:30"), while assertAlarmAt compares the unpadded 7 and 30.
        idle();
        assertEquals("07:30", ((TextView) reminder.findViewById(R.id.daily_accounting_alarm_time)).getText().toString());
        assertAlarmAt(7, 30);

        ((EditText) reminder.findViewById(R.id.daily_accounting_alarm_content)).setText("Book lunch");
        // Sending the alarm's PendingIntent delivers it as if it had rung. The text typed just
        // before is expected as the notification's content.
        scheduledAlarm().operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) reminder.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification is expected to open the splash screen.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Book lunch", shadowOf(shown).getContentText().toString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // the alarm rings once a day: ringing sets the next one
        AlarmManager alarms = (AlarmManager) reminder.getSystemService(Context.ALARM_SERVICE);
        // Firing takes the alarm out of the shadow and runs it. Afterwards a new alarm at the same
        // 7:30, later than now, must exist.
        shadowOf(alarms).fireAlarm(scheduledAlarm());
        idle();
        assertAlarmAt(7, 30);

        // Switching off clears the flag and leaves no scheduled alarm.
        tap(reminder, R.id.daily_accounting_alarm_switch);
        assertFalse(SharedPrefs.getBoolean("open_daily_accounting_alarm", true, true));
        assertNull(scheduledAlarm());
    }

    @Test
    public void appStartReArmsAReminderThatIsOn() {
        // Only the preferences describe an enabled 07:30 reminder; no alarm exists until startApp
        // reads them.
        SharedPrefs.putBoolean("open_daily_accounting_alarm", true, true);
        SharedPrefs.putString("daily_accounting_alarm_hour", "07", true);
        SharedPrefs.putString("daily_accounting_alarm_minute", "30", true);
        AppFlow.startApp();
        assertAlarmAt(7, 30);
    }

    @Test
    public void withoutNotificationPermissionTheReminderStaysOff() {
        ActivityController<DailyAccountingAlarmActivity> screen = openReminder();
        DailyAccountingAlarmActivity reminder = screen.get();
        tap(reminder, R.id.daily_accounting_alarm_switch);
        // Permission is still granted here, so the default 18:00 alarm is armed.
        assertAlarmAt(18, 0);

        // revoked while away: back on the screen the reminder is switched off and its alarm cancelled
        NotificationManager notifications = (NotificationManager) reminder.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        // The full pause-to-resume cycle brings the screen back to the foreground, where it is
        // expected to re-check notification permission.
        screen.pause().stop().restart().start().resume();
        idle();
        assertFalse(((SwitchCompat) reminder.findViewById(R.id.daily_accounting_alarm_switch)).isChecked());
        assertFalse(SharedPrefs.getBoolean("open_daily_accounting_alarm", true, true));
        assertNull(scheduledAlarm());

        // switching on without it is refused
        tap(reminder, R.id.daily_accounting_alarm_switch);
        assertFalse(((SwitchCompat) reminder.findViewById(R.id.daily_accounting_alarm_switch)).isChecked());
        assertFalse(SharedPrefs.getBoolean("open_daily_accounting_alarm", true, true));
        // Because the switch is refused, the time row stays hidden.
        assertEquals(android.view.View.GONE, reminder.findViewById(R.id.daily_accounting_alarm_time_layout).getVisibility());
    }

    @Test
    public void aTimeAlreadyPassedTodayRingsTomorrowAndAnUnreadableOneNever() {
        Context app = RuntimeEnvironment.getApplication();
        // A string that does not parse as a time schedules nothing.
        NavigationHelper.scheduleDailyAlarm(app, "no time");
        idle();
        assertNull(scheduledAlarm());

        // 00:00 has always passed by the time the test runs, so the alarm must land on tomorrow's
        // day of year at hour 0. This still holds across a year end, since both sides use the same
        // Calendar arithmetic.
        NavigationHelper.scheduleDailyAlarm(app, "00:00");
        idle();
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(scheduledAlarm().triggerAtTime);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), midnight.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY));
    }
}
