package com.dranevex.savingplus;

import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import com.dranevex.savingplus.event.EventBus;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.ShareUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Robolectric starts this instead of SPApplication for every test. Each test is a new process for the
 * app, but static fields outlive the test's Application, so those a new process would start afresh are
 * reset here: the login, sync's busy flags, the event buses, the file provider's folders, Butter Knife's
 * click debounce, the share handles (made with the Application they were first asked from) and what the
 * WeChat and feedback stand-ins were last handed.
 */
public class TestSPApplication extends SPApplication {
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(SPApplication.class, "currentUser", null);
        ReflectionHelpers.setStaticField(SPApplication.class, "sessionId", null);
        ReflectionHelpers.setStaticField(SPApplication.class, "lastTime", 0L);
        ReflectionHelpers.setStaticField(EventBus.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        for (String flag : new String[]{"cashFlowUploading", "wishUploading", "categoryUploading",
                "accountBookUploading", "cashFlowPulling", "wishPulling", "categoryPulling", "accountBookPulling",
                "booksChanged"}) {
            ReflectionHelpers.setStaticField(SyncManager.class, flag, false);
        }
        ReflectionHelpers.setStaticField(SyncManager.class, "hasMorePages", true);
        ReflectionHelpers.setStaticField(ShareUtils.class, "wxApi", null);
        ReflectionHelpers.setStaticField(ShareUtils.class, "qqApi", null);
        WXAPIFactory.lastReq = null;
        FeedbackAPI.lastOpenedFrom = null;
        FeedbackAPI.unreadCount = 0;
        super.onCreate();
    }
}
