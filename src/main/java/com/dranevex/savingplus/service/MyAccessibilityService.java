/*
 * Accessibility service that watches notification events from other apps and, while smart
 * accounting is switched on, answers those whose ticker text fully matches a pattern from
 * resources by posting its own reminder, which opens BookActivity, five minutes later. Rate limits
 * live in SharedPrefs: five minutes between accepted events and at most ten per calendar day, with
 * the daily count reset when the stored date changes. Events before 06:00 local time are ignored.
 */
package com.dranevex.savingplus.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.accessibility.AccessibilityEvent;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.BookActivity;
import com.dranevex.savingplus.util.SharedPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyAccessibilityService extends AccessibilityService {
    /**
     * Static, so per process: set when the system connects the service and cleared on unbind.
     */
    public static boolean connected;

    private String lastTickerText;
    /**
     * Holds the last received notification, then is overwritten by the reminder that
     * showReminderNotification builds.
     */
    private Notification notification;
    /**
     * Set from the daily count, so reminders on one day use ids 0 to 9 and reuse them the next
     * day.
     */
    private int notificationId;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Also rejects null parcelable data, since instanceof is false for null.
        if (!(event.getParcelableData() instanceof Notification)) {
            return;
        }

        notification = (Notification) event.getParcelableData();
        // Notifications without ticker text cannot be matched and are skipped.
        if (notification == null || notification.tickerText == null) {
            return;
        }

        lastTickerText = notification.tickerText.toString();

        boolean smartAccountingOpened = isSmartAccountingOpened();
        boolean afterDawn = isAfterDawn();
        if (!smartAccountingOpened || !afterDawn ||
                !isSmartAccountNotification(lastTickerText)) {
            return;
        }

        long lastNotificationTime = SharedPrefs.getLongWithDefault("smart_notification_last_time",
                0L, true);
        long nowTime = System.currentTimeMillis();
        //5分钟间隔
        if (nowTime - lastNotificationTime < 5 * 60 * 1000) {
            return;
        }

        int smartNotificationCount = SharedPrefs.getIntWithDefault("smart_notification_count_daily",
                0, true);
        // The reset comes before the cap check, so yesterday's count of 10 does not block today's
        // first event.
        if (resetDailyCountIfNewDay()) {
            smartNotificationCount = 0;
        } else if (smartNotificationCount >= 10) {
            return;
        }

        notificationId = smartNotificationCount;
        smartNotificationCount++;
        // Stored before the delayed post, so events in the next five minutes already see the new
        // count and time.
        SharedPrefs.putInt2("smart_notification_count_daily", smartNotificationCount, true);
        SharedPrefs.putLong2("smart_notification_last_time", nowTime, true);

        // The Handler binds to the thread that delivers accessibility events, and the reminder
        // runs there five minutes after the event.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showReminderNotification();
            }
        }, 5 * 60 * 1000);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        connected = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        connected = false;
        return super.onUnbind(intent);
    }

    private void showReminderNotification() {
        Intent intent = new Intent(this, BookActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        String title = getString(R.string.app_name);
        String content = getString(R.string.notification_account_change);

        notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.notification_smart_account)
                .setContentTitle(title).setContentText(content).setContentIntent(pendingIntent)
                .setColor(getResources().getColor(R.color.soft_blue)).build();

        notification.flags = Notification.FLAG_GROUP_SUMMARY | Notification.FLAG_AUTO_CANCEL
                | Notification.FLAG_ONLY_ALERT_ONCE;
        notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE;

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Posts under the current id, then advances it.
        manager.notify(notificationId++, notification);
    }

    private boolean isSmartAccountNotification(String tickerText) {
        // matches() needs the whole ticker text to fit the pattern, not just a part of it.
        Pattern pattern = Pattern.compile(getString(R.string.smart_account_pattern));
        Matcher matcher = pattern.matcher(tickerText);
        return matcher.matches();
    }

    private boolean isAfterDawn() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
        // "HH" is the 0 to 23 hour, so reminders are allowed from 06:00 through 23:59.
        int hour = Integer.valueOf(dateFormat.format(new Date()));
        return hour >= 6;
    }

    private boolean isSmartAccountingOpened() {
        return SharedPrefs.getBoolean2("smart_accounting_opened", false, true);
    }

    //是否重置了数量
    private boolean resetDailyCountIfNewDay() {
        boolean reset = false;

        String lastDate = SharedPrefs.getStringWithDefault("smart_notification_date", "", true);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sdf.format(new Date());
        // With no stored date, or a different one, the count is zeroed and today's date stored, so
        // the first event of each day starts again from 0.
        if (!nowDate.equals(lastDate)) {
            SharedPrefs.putInt2("smart_notification_count_daily", 0, true);
            SharedPrefs.putString2("smart_notification_date", nowDate, true);
            reset = true;
        }

        return reset;
    }
}
