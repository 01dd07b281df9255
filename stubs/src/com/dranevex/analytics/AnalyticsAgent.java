// Stand-in for the maker's analytics SDK: keeps its settings and sends no event.
package com.dranevex.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsAgent {
    public static class Identity {
        public String userId = "";
    }

    private static AnalyticsAgent instance;
    private static Map<String, String> defaultExtras = new HashMap<>();
    public final Identity identity = new Identity();

    public static synchronized AnalyticsAgent getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsAgent();
        }
        return instance;
    }

    public static void init(Context context, String appName, String channel) {
        getInstance(context);
    }

    public static Map<String, String> getDefaultExtras() {
        return defaultExtras;
    }

    public static void setDefaultExtras(Map<String, String> extras) {
        defaultExtras = extras;
    }

    public static void setUserAgent(String userAgent) {
    }

    public static void setDebug(boolean debug) {
    }

    public static void onEvent(Context context, String name, String label, Map<String, String> params) {
    }

    public static void onEventWithLabel(Context context, String name, String label, Map<String, String> params) {
    }

    public static void onEventWithParams(Context context, String name, Map<String, String> params) {
    }

    public static void onSimpleEvent(Context context, String name) {
    }
}
