package com.dranevex.savingplus.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.SecurityActivity;
import com.dranevex.savingplus.activity.WebViewActivity;
import com.dranevex.savingplus.event.CountValue;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.event.OffsetValue;
import com.dranevex.savingplus.receiver.DailyAccountingAlarmReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class NavigationHelper {

    public static void replaceFragment(android.support.v4.app.FragmentManager fragmentManager, android.support.v4.app.Fragment fragment, int container) {
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(container, fragment);
        transaction.addToBackStack((String)null);
        transaction.commit();
    }

    public static void removeFragment(android.support.v4.app.FragmentManager fragmentManager, android.support.v4.app.Fragment fragment) {
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    public static void addFragment(android.support.v4.app.FragmentManager fragmentManager, android.support.v4.app.Fragment fragment, int container) {
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(container, fragment);
        transaction.commit();
    }

    public static void startMainActivity(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

    public static Intent createPickImageIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        return i;
    }

    public static Intent createCaptureImageIntent(Uri imageUri) {

        final Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Set output file URI to capture intent.
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // Add compatibility for below API 20
        if (!isSdkAtLeast(Build.VERSION_CODES.KITKAT_WATCH)) {
            List<ResolveInfo> resInfoList = SPApplication.getInstance().getPackageManager()
                    .queryIntentActivities(takePhotoIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for(ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                SPApplication.getInstance().grantUriPermission(packageName, imageUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            // Add compatibility for API 20 or above
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        return takePhotoIntent;
    }

    public static boolean isSdkAtLeast(int sdkVersion) {
        return android.os.Build.VERSION.SDK_INT >= sdkVersion;
    }

    /** Jump to security activity if a lock is set. */
    public static void startSecurityActivity(Context context) {
        if (SPApplication.isLoggedIn()) {
            if (SecuritySettings.isPatternSet()) {
                Intent intent = new Intent(context, SecurityActivity.class);
                intent.putExtra("security_type", 1016);
                context.startActivity(intent);
            } else if (SecuritySettings.isFingerprintSet()) {
                Intent intent = new Intent(context, SecurityActivity.class);
                intent.putExtra("security_type", 1017);
                context.startActivity(intent);
            }
        }
    }

    public static void cancelDailyAlarm(Context context) {
        sendAlarmBroadcast(context, "alarm_action_cancel", "18:00", false);
    }

    public static void scheduleDailyAlarm(Context context, String time) {
        sendAlarmBroadcast(context, "alarm_action_add", time, true);
    }

    private static void sendAlarmBroadcast(Context context, String action,
                                           String time, boolean repeated) {
        if (context != null) {
            Intent intent = new Intent(context, DailyAccountingAlarmReceiver.class);
            intent.putExtra("com.dranevex.savingplus.receiver.DailyAccountingAlarmReceiver", action);
            intent.putExtra("alarm_param_time", time);
            intent.putExtra("alarm_param_repeated", repeated);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 调用系统 APP 设置页面，供用户打开通知权限或其它特权
     */
    public static void openAppSettings(Context context) {
        Intent localIntent = new Intent();
        // 直接跳转到应用通知设置的代码：
        if (isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("app_package", context.getPackageName());
            localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else if (isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.setData(Uri.parse("package:" + context.getPackageName()));
        } else {
            localIntent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
        }
        // 部分机型不可用，避免崩溃，做此判断
        if (localIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(localIntent);
        }
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }


    public static boolean isSpecialManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return ("huawei".equalsIgnoreCase(manufacturer) || "zte".equalsIgnoreCase(manufacturer) || "htc".equalsIgnoreCase(manufacturer))
                && isSdkAtLeast(Build.VERSION_CODES.M);
    }

    public static void enterImmersiveMode(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        view.setSystemUiVisibility(uiOptions);
    }

    public static void exitImmersiveMode(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        view.setSystemUiVisibility(uiOptions);
    }

    public static void openWebView(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            Intent i = new Intent(context, WebViewActivity.class);
            i.putExtra("web_view_url", url);
            context.startActivity(i);
        }
    }

    public static void openWebViewForResult(android.support.v4.app.Fragment fragment, String url) {
        if (fragment != null && !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            Intent i = new Intent(fragment.getContext(), WebViewActivity.class);
            i.putExtra("web_view_url", url);
            fragment.startActivityForResult(i, 1012);
        }
    }

    public static void openFinancingPage() {
        EventBus.getInstance().post(new CountValue(1));
        EventBus.getInstance().post(new OffsetValue(0));
    }

    public static boolean hasPermission(Context context, String permission) {
        return android.support.v4.content.PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void launchOrInstallBundledApp(Context context) {
        //try to launch the bundled app
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.dranevex.zhiwang");
        ComponentName cn = null;
        try {
            cn = launchIntent.resolveActivity(packageManager);
        } catch (Exception ignore) {}
        if (cn != null) {
            //already installed, launch it
            context.startActivity(launchIntent);
        } else {
            //copy the bundled apk out of the assets and install it
            File file = null;
            try {
                file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "zhiwang.apk");
            } catch (Exception ignore) {}
            if (file != null) {
                try (InputStream is = context.getAssets().open("zhiwang.apk");
                     OutputStream os = new FileOutputStream(file)){
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                } catch (IOException ignore) {
                    return;
                }
                try {
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = null;
                    if (NavigationHelper.isSdkAtLeast(Build.VERSION_CODES.N)) {
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        uri = ImageFileHelper.getFileUri(file);
                    } else {
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        uri = Uri.fromFile(file);
                    }
                    if (uri != null) {
                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        context.startActivity(installIntent);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public static int getDisplayDensity() {
        return (int)Math.ceil(SPApplication.getInstance().getResources().getDisplayMetrics().density);
    }
}
