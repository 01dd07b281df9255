package com.dranevex.savingplus.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dranevex.savingplus.loader.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceIdentifier {

    public static String generateGuid(Context context) {
        String imei = "";
        String androidId = "";
        String deviceFingerprint = "";
        String guid = "";
        String ruleType = "";
        Map<String, String> args = new HashMap<>();
        imei = getImei(context);
        if (TextUtils.isEmpty(imei)) {
            imei = UUID.randomUUID().toString();
            ruleType = "UUID";
            args.put("ruletype", ruleType);
        } else {
            ruleType = "IMEI";
            args.put("ruletype", ruleType);
        }
        androidId = getAndroidId(context);
        deviceFingerprint = buildDeviceFingerprint();
        String info = imei + androidId + deviceFingerprint;

        guid = Md5Utils.md5(info);
        if (imei.length() == 15) {
            guid = imei + guid.substring(0, 17);
        }
        args.put("guid", guid);
        AnalyticsUtils.trackEventInPage(context, "", "guidcreate", "", args);

        saveInstallationId(context, guid);
        return guid;
    }

    private static void saveInstallationId(Context context, String guid) {
        File installFile = new File(context.getFilesDir(), "installation");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(installFile);
            out.write(guid.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != out) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String readInstallationId(Context context) {
        File installFile = new File(context.getFilesDir(), "installation");
        String installation = "";
        if (installFile.exists()) {
            RandomAccessFile f = null;
            try {
                f = new RandomAccessFile(installFile, "r");
                byte[] bytes = new byte[(int) f.length()];
                f.readFully(bytes);
                installation = new String(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(f);
            }
        }
        return installation;
    }

    private static String buildDeviceFingerprint() {

        return "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE
                .length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (
                Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS
                .length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
    }

    private static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                androidId = "";
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            androidId = "";
        }
        return androidId;
    }

    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            if ("000000000000000".equals(imei)) {
                imei = "";
            } else if (imei != null) {
                if (imei.indexOf('*') >= 0) {
                    imei = "";
                }
            } else {
                imei = "";
            }
        } catch (Exception e) {
            imei = "";
        }
        return imei;
    }
}
