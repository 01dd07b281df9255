/*
 * Sends analytics events through AnalyticsAgent and adds shared parameters to them: user id, a
 * fixed version code and name, and the channel. The overloads turn string resources into labels or
 * page names, then pass them to trackEventWithParams, trackEventInPage or trackEvent.
 * trackSimpleEvent skips those parameters. trackEvent also keeps a short history of event names
 * for the current account in static state.
 */
package com.dranevex.savingplus.util;

import android.content.Context;
import android.text.TextUtils;

import com.dranevex.analytics.AnalyticsAgent;
import com.dranevex.savingplus.SPApplication;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class AnalyticsUtils {
    /**
     * Holds at most the 10 latest names passed to trackEvent. trackEvent clears it when the
     * agent's user id changes, so it holds one account's events at a time.
     */
    public static Queue<String> recentEvents = new LinkedList<>();
    /**
     * Account id seen by the previous trackEvent call. It stays empty until the first call.
     */
    public static String lastAccount = "";

    public static void trackEventWithResId(Context context, String eventName, int resId) {
        String label = context.getString(resId);
        Map<String, String> params = new HashMap<>();
        // The resource string becomes the label. The map starts empty and receives only the common
        // parameters.
        trackEventWithParams(context, eventName, label, params);
    }

    public static void trackEventWithParams(Context context, String eventName, String label, Map<String, String> params) {
        try {
            // Any exception from adding parameters or from the agent is printed and swallowed, so
            // a tracking failure never reaches the caller.
            addCommonParams(context, params);
            AnalyticsAgent.onEventWithLabel(context, eventName, label, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackPageEvent(Context context, String eventName, int pageResId) {
        String page = context.getString(pageResId);
        // The resolved page string is sent as the event label, and the "page" entry is put with a
        // null value.
        trackEventInPage(context, eventName, page, null, null);

    }

    public static void trackEventWithPageResId(Context context, String eventName, int eventResId, int pageResId) {
        String event = context.getString(eventResId);
        String page = context.getString(pageResId);
        trackEventInPage(context, eventName, event, page, null);
    }

    public static void trackEventWithLabelRes(Context context, String eventName, int eventResId, String page) {
        String event = context.getString(eventResId);
        trackEventInPage(context, eventName, event, page, null);
    }

    public static void trackEventWithPage(Context context, String eventName, String eventLabel, String page) {
        trackEventInPage(context, eventName, eventLabel, page, null);
    }

    public static void trackEventInPage(Context context, String eventName, String eventLabel, String page, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        } else {
            // Copies the caller's map so the "page" and common entries are not written into it.
            params = new HashMap<>(params);
        }
        params.put("page", page);
        addCommonParams(context, params);
        AnalyticsAgent.onEvent(context, eventName, eventLabel, params);
    }

    private static void addCommonParams(Context context, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // A request with no current user is reported with user id "0".
        if (SPApplication.getCurrentUser() != null) {
            params.put("userid", String.valueOf(SPApplication.getCurrentUser().user_id));
        } else {
            params.put("userid", "0");
        }
        // Version values are literals, not read from the installed package.
        params.put("version_code", String.valueOf(31));
        params.put("version_name", "2.9.0");
        params.put("channel", ChannelUtils.getChannelName(context, "dranevex"));
    }

    public static void trackEvent(Context context, String eventName) {
        String userId = AnalyticsAgent.getInstance(context).identity.userId;
        // On the first call, or when the stored id is empty, the current id is adopted. A
        // different id, compared ignoring case, replaces it and resets the history. Example: after
        // events under "A", a call under "B" clears the queue before adding its own name.
        if (TextUtils.isEmpty(lastAccount)) {
            lastAccount = userId;
        } else if (!lastAccount.equalsIgnoreCase(userId)) {
            lastAccount = userId;
            recentEvents.clear();
        }
        recentEvents.offer(eventName);
        // Keeps the size bounded. Offering an 11th name makes the size 11, so poll drops the
        // oldest.
        if (recentEvents.size() > 10) {
            recentEvents.poll();
        }
        try {
            Map<String, String> params = new HashMap<>();
            addCommonParams(context, params);
            AnalyticsAgent.onEventWithParams(context, eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackSimpleEvent(Context context, String eventName) {
        try {
            // Sent with no label and without the common parameters.
            AnalyticsAgent.onSimpleEvent(context, eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
