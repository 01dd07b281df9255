package com.dranevex.savingplus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranevex.savingplus.SPApplication;

/**
 * Typed access to two preference files. The trailing boolean picks the file: false is the
 * app-wide file, true the file of the current user (user id -1 while logged out). Writes use
 * apply().
 */
public class SharedPrefs {

    private static final String GLOBAL_FILE_NAME = "savingplus";

    private static final String USER_FILE_PREFIX = "savingplus_";

    /**
     * The user file is named after SPApplication.getCurrentUserId(), which reads only the app-wide file.
     */
    private static SharedPreferences getPreferences(boolean user) {
        String name = user ? USER_FILE_PREFIX + SPApplication.getCurrentUserId() : GLOBAL_FILE_NAME;
        return SPApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue, boolean user) {
        return getPreferences(user).getString(key, defValue);
    }

    public static String getStringWithDefault(String key, String defValue, boolean user) {
        return getString(key, defValue, user);
    }

    /**
     * Defaults to "", never null.
     */
    public static String getString(String key, boolean user) {
        return getString(key, "", user);
    }

    public static String getString3(String key, boolean user) {
        return getString(key, user);
    }

    public static void putString(String key, String value, boolean user) {
        getPreferences(user).edit().putString(key, value).apply();
    }

    public static void putString2(String key, String value, boolean user) {
        putString(key, value, user);
    }

    public static boolean getBoolean(String key, boolean defValue, boolean user) {
        return getPreferences(user).getBoolean(key, defValue);
    }

    public static boolean getBoolean2(String key, boolean defValue, boolean user) {
        return getBoolean(key, defValue, user);
    }

    public static void putBoolean(String key, boolean value, boolean user) {
        getPreferences(user).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean2(String key, boolean value, boolean user) {
        putBoolean(key, value, user);
    }

    public static long getLongWithDefault(String key, long defValue, boolean user) {
        return getPreferences(user).getLong(key, defValue);
    }

    /**
     * Defaults to 0.
     */
    public static long getLong2(String key, boolean user) {
        return getLongWithDefault(key, 0L, user);
    }

    public static void putLong2(String key, long value, boolean user) {
        getPreferences(user).edit().putLong(key, value).apply();
    }

    public static int getIntWithDefault(String key, int defValue, boolean user) {
        return getPreferences(user).getInt(key, defValue);
    }

    /**
     * Defaults to 0, so an int never stored reads as 0.
     */
    public static int getInt2(String key, boolean user) {
        return getIntWithDefault(key, 0, user);
    }

    public static void putInt2(String key, int value, boolean user) {
        getPreferences(user).edit().putInt(key, value).apply();
    }

    /**
     * The object is kept as Gson JSON. An absent or empty value gives null.
     */
    public static <T> T getObject(String key, Class<T> classOfT, boolean user) {
        return GsonUtils.fromJson(getPreferences(user).getString(key, null), classOfT);
    }

    public static void putObject(String key, Object object, boolean user) {
        putString(key, GsonUtils.toJson(object), user);
    }

    public static void remove(String key, boolean user) {
        getPreferences(user).edit().remove(key).apply();
    }

    public static void clearAll(boolean user) {
        getPreferences(user).edit().clear().apply();
    }

    public static boolean contains2(String key, boolean user) {
        return getPreferences(user).contains(key);
    }
}
