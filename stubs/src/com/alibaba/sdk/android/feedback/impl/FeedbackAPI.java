// Stand-in for the Alibaba feedback service: there is no feedback page; the opening and the unread count stay readable.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.feedback.util.IWxCallback;

import java.util.Map;

public class FeedbackAPI {
    /** The activity the feedback page was last opened from. */
    public static Activity lastOpenedFrom;
    /** The count of unread replies the service reports. */
    public static int unreadCount;

    public static void setDebug(boolean debug) {
    }

    public static void initAnnoy(Application application, String appKey) {
    }

    public static void setUICustomInfo(Map<String, String> info) {
    }

    public static void openFeedbackActivity(Activity activity) {
        lastOpenedFrom = activity;
    }

    public static void getFeedbackUnreadCount(Context context, String userNick, IWxCallback callback) {
        callback.onSuccess(unreadCount);
    }
}
