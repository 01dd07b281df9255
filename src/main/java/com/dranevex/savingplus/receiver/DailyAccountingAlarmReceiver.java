/*
 * Receives broadcasts that carry an action string under the KEY extra, and uses them both to set
 * up or cancel a daily reminder alarm and to show the reminder when that alarm fires.
 * scheduleAlarm turns an "HH:mm" time into its next future occurrence and registers an alarm whose
 * PendingIntent targets this same receiver with the pop-notification action, the time and the
 * repeat flag. When that broadcast arrives, showNotification posts a reminder that opens
 * SplashActivity, and on API 19+ a repeated reminder re-arms itself for the next day. Add, cancel
 * and the fired alarm share one PendingIntent identity, so a new add replaces the pending alarm
 * and cancel finds it.
 */
package com.dranevex.savingplus.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.SplashActivity;
import com.dranevex.savingplus.util.SharedPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DailyAccountingAlarmReceiver extends BroadcastReceiver {
    /**
     * Extra name under which every action travels; its hashCode is also the request code of both
     * PendingIntents built here.
     */
    private static final String KEY = "com.dranevex.savingplus.receiver.DailyAccountingAlarmReceiver";

    private static final String ACTION_ADD = "alarm_action_add";
    private static final String ACTION_CANCEL = "alarm_action_cancel";
    private static final String ACTION_POP_NOTIFICATION = "alarm_action_pop_notification";
    private static final String PARAM_TIME = "alarm_param_time";
    private static final String PARAM_REPEATED = "alarm_param_repeated";
    /**
     * Only hour and minute are parsed, so the seconds copied from the parsed date are always zero.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without this extra, or with an empty one, are ignored.
        String action = intent.getStringExtra(KEY);
        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            // Both actions build the same PendingIntent in scheduleAlarm, which then either sets
            // it or cancels it depending on the action.
            case ACTION_ADD:
            case ACTION_CANCEL:
                String time = intent.getStringExtra(PARAM_TIME);
                boolean repeated = intent.getBooleanExtra(PARAM_REPEATED, false);
                scheduleAlarm(context, action, time, repeated);
                break;
            case ACTION_POP_NOTIFICATION:
                showNotification(context);
                // From API 19 the repeated reminder is a one-shot alarm, so set the next one.
                if (intent.getBooleanExtra(PARAM_REPEATED, false)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // By the time the alarm fires, today's time has passed, so the next occurrence
                    // is tomorrow: firing at 21:00:05 for "21:00" schedules 21:00 the next day.
                    scheduleAlarm(context, ACTION_ADD, intent.getStringExtra(PARAM_TIME), true);
                }
                break;
        }
    }

    /**
     * time must be a non-null "HH:mm" string; one that fails to parse is logged and nothing is set
     * or cancelled, cancel included.
     */
    private void scheduleAlarm(Context context, String action, String time, boolean repeated) {
        try {
            long nowTime = System.currentTimeMillis();

            // Only the hour and minute fields of the parsed date are read below; its calendar day
            // is discarded.
            Date date = timeFormat.parse(time.trim());
            Calendar alarmCalendar = Calendar.getInstance();
            alarmCalendar.setTime(date);

            // Starts from the current moment and overwrites only the clock fields, so the day
            // stays today.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(nowTime);
            calendar.set(Calendar.HOUR_OF_DAY, alarmCalendar.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, alarmCalendar.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, alarmCalendar.get(Calendar.SECOND));

            // A time already passed today, or exactly now, moves to tomorrow: for "08:30", at
            // 09:00 the alarm goes to 08:30 tomorrow, at 08:00 to 08:30 today.
            if (nowTime >= calendar.getTime().getTime()) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            // The alarm carries the time and repeat flag back to onReceive so the fired broadcast
            // can re-arm with the same settings.
            Intent broadcastIntent = new Intent(context, DailyAccountingAlarmReceiver.class);
            broadcastIntent.putExtra(KEY, ACTION_POP_NOTIFICATION);
            broadcastIntent.putExtra(PARAM_TIME, time);
            broadcastIntent.putExtra(PARAM_REPEATED, repeated);
            // Extras take no part in PendingIntent matching, so cancel finds the alarm whatever
            // time it was set with; FLAG_UPDATE_CURRENT refreshes the stored extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, KEY.hashCode()
                    , broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager = context.getSystemService(AlarmManager.class);
            } else {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }

            if (ACTION_ADD.equals(action)) {
                if (repeated) {
                    // Exact alarms fire once, so from API 19 the repetition comes from re-arming
                    // in onReceive; only below API 19 does the system repeat it daily.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                                calendar.getTimeInMillis(), pendingIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                                calendar.getTimeInMillis(), pendingIntent);
                    } else {
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                                AlarmManager.INTERVAL_DAY, pendingIntent);
                    }
                } else {
                    // A one-time reminder; its broadcast carries repeated false, so nothing is
                    // re-armed after it fires.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }
            } else if (ACTION_CANCEL.equals(action)) {
                alarmManager.cancel(pendingIntent);
            }
        } catch (ParseException e) {
            // A parse failure is only logged; the caller is not told the alarm was not changed.
            e.printStackTrace();
        }
    }

    private void showNotification(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // Needed to start an activity from a receiver's context, which is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, KEY.hashCode(), intent
                , PendingIntent.FLAG_UPDATE_CURRENT);

        String title = context.getString(R.string.app_name);
        // The stored text wins over the string resource.
        String content = SharedPrefs.getStringWithDefault("daily_accounting_alarm_content"
                , context.getString(R.string.daily_accounting_alarm_content_default), true);

        Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title).setContentText(content).setContentIntent(pendingIntent).build();
        // Assigning replaces the builder's flags; auto-cancel removes the reminder once tapped.
        notification.flags = Notification.FLAG_GROUP_SUMMARY | Notification.FLAG_AUTO_CANCEL
                | Notification.FLAG_ONLY_ALERT_ONCE;
        notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE;

        // A fixed id, so each new daily reminder replaces the previous one instead of stacking.
        int notificationId = ACTION_POP_NOTIFICATION.hashCode();
        NotificationManager manager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = context.getSystemService(NotificationManager.class);
        } else {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        manager.notify(notificationId, notification);
    }
}
