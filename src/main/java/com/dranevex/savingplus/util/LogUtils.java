/*
 * Gates Android log output behind one static flag, writing debug, info, warning and error lines
 * under a shared tag, or under the caller's tag for errorWithTag.
 */
package com.dranevex.savingplus.util;

import android.util.Log;

/**
 * 日志打印工具
 */
public class LogUtils {

    /**
     * Every method checks this first; it starts false and nothing in this class assigns it, so
     * each call returns without logging.
     */
    private static boolean debugEnabled = false;

    private static final String SAVING_PLUS_DEBUG_KEY = "saving_plus";

    public static void debug(String tinyMessage) {
        if (debugEnabled) {
            Log.d(SAVING_PLUS_DEBUG_KEY, tinyMessage);
        }
    }

    public static void debugFormat(String tinyMessageFormat, Object... objs) {
        if (debugEnabled) {
            // The format string is expanded only when logging is on, so disabled calls do no
            // formatting work.
            Log.d(SAVING_PLUS_DEBUG_KEY, String.format(tinyMessageFormat, objs));
        }
    }

    public static void error(String errorMessage) {
        if (debugEnabled) {
            Log.e(SAVING_PLUS_DEBUG_KEY, errorMessage);
        }
    }


    public static void errorWithTag(String tag, String errorMessage) {
        if (debugEnabled) {
            Log.e(tag, errorMessage);
        }
    }

    public static void logException(Throwable e) {
        // A null throwable is skipped; the message is followed by the full stack trace on a new
        // line.
        if (debugEnabled && e != null) {
            Log.e(SAVING_PLUS_DEBUG_KEY, e.getMessage() + "\n" + Log.getStackTraceString(e));
        }
    }

    public static void info(String message) {
        if (debugEnabled) {
            Log.i(SAVING_PLUS_DEBUG_KEY, message);
        }
    }

    public static void warnFormat(String format, Object... args) {
        if (debugEnabled) {
            Log.w(SAVING_PLUS_DEBUG_KEY, String.format(format, args));
        }
    }

    public static void infoFormat(String format, Object... args) {
        if (debugEnabled) {
            Log.i(SAVING_PLUS_DEBUG_KEY, String.format(format, args));
        }
    }

}
