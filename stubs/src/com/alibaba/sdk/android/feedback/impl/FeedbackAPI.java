// Stand-in for the Alibaba feedback service: there is no feedback page and never an unread reply.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.feedback.util.IWxCallback;

import java.util.Map;

public class FeedbackAPI {
    public static void setDebug(boolean debug) {
    }

    public static void initAnnoy(Application application, String appKey) {
    }

    public static void setUICustomInfo(Map<String, String> info) {
    }

    public static void openFeedbackActivity(Activity activity) {
    }

    public static void getFeedbackUnreadCount(Context context, String userNick, IWxCallback callback) {
        callback.onSuccess(0);
    }
}
