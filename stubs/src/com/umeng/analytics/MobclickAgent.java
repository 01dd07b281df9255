// Stand-in for the Umeng analytics SDK: takes its settings and events and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public enum EScenarioType { E_UM_NORMAL }

    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
        }
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Nothing is installed here, whereas the Umeng SDK, given true, collects uncaught exceptions
     * as error reports.
     */
    public static void setCatchUncaughtExceptions(boolean catchExceptions) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}
