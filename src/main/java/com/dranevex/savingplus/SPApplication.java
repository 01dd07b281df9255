/*
 * Sets up app-wide services when the process starts and keeps static accessors for the logged-in
 * user. onCreate prepares the Realm database, crash reporting, image loading, Umeng analytics,
 * feedback, push and the in-house analytics agent, in that order. The user and session id are
 * cached in static fields and loaded from SharedPrefs on first read. setUserSession and setUser
 * write to both SharedPrefs and the cache, and clearUser wipes both. isLoggedIn needs a cached
 * user and a non-empty session id, and each per-user getter returns a fixed default when that
 * check fails.
 */
package com.dranevex.savingplus;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dranevex.analytics.AnalyticsAgent;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dranevex.savingplus.loader.core.download.ImageSource;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.ChannelUtils;
import com.dranevex.savingplus.util.DeviceIdentifier;
import com.dranevex.savingplus.util.RealmSchemaMigration;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.model.User;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.analytics.MobclickAgent;
import com.tencent.bugly.crashreport.CrashReport;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Map;

public class SPApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null before the Application has been created.
     */
    private static SPApplication instance;
    /**
     * 5 * 1000L gives 5000, a value in milliseconds if read as a time span.
     */
    public static long timeout = 5 * 1000L;
    public static long lastTime = 0L;

    /**
     * A null value makes getCurrentUser read SharedPrefs again on every call until a stored user
     * is found or one is set.
     */
    private static User currentUser = null;
    private static String sessionId = null;

    @Override
    public void onCreate() {
        super.onCreate();

        ButterKnife.setDebug(false);

        instance = this;
        // initializes a bundled third-party library
        LeakCanary.install(this);

        DeviceIdentifier.generateGuid(this);

        Realm.init(this);
        // Realm needs the schema version raised, with a matching step in RealmSchemaMigration,
        // whenever a model class changes; otherwise opening the database fails with a
        // migration-needed error.
        RealmConfiguration realmConfig = new RealmConfiguration.Builder().schemaVersion(10L).migration(new RealmSchemaMigration()).build();
        // Later calls to Realm.getDefaultInstance use this configuration.
        Realm.setDefaultConfiguration(realmConfig);

        String channelName = ChannelUtils.getChannelName(this,"defaultchannel");

        //崩溃上报，须在init前调用
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(channelName);  //设置渠道
        strategy.setAppVersion("2.9.0"); //App的版本
        strategy.setAppPackageName("com.dranevex.savingplus"); //App的包名
        // The false argument turns off Bugly's debug mode. The strategy is filled in before this
        // call so that channel, version and package are attached to reports.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        // RGB_565 stores 2 bytes per pixel instead of 4, which halves bitmap memory but drops
        // alpha. EXACTLY decodes images scaled to the target size.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // memoryCacheSizePercentage(5 * 4) reserves 20% of available app memory. 317035200 bytes
        // is about 302 MiB of disk cache. Cached files are named by the MD5 of their URI, and
        // ImageSource fetches the images.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .threadPoolSize(5)
                .memoryCacheSizePercentage(5 * 4)
                .diskCacheSize(317035200)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new ImageSource(this))
                .build();
        // ImageLoader has to be initialised before any displayImage or loadImage call, or it
        // throws.
        ImageLoader.getInstance().init(config);

        MobclickAgent.setDebugMode(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, getString(R.string.UMENG_KEY), ChannelUtils.getChannelName(this,"defaultchannel")));
        // Umeng is kept from also recording uncaught exceptions, which the crash reporter above
        // already handles.
        MobclickAgent.setCatchUncaughtExceptions(false);

        initFeedback();
        initPush();
        initStatistics();
    }

    /**
     * Catches Throwable, so errors such as a missing SDK class are swallowed silently and do not
     * abort onCreate.
     */
    private void initFeedback() {
        try{
            FeedbackAPI.setDebug(false);
            FeedbackAPI.initAnnoy(this, "YOUR_FEEDBACK_APP_KEY");

            // Initial capacity 2 matches the two entries put below.
            ArrayMap<String,String> customInfo = new ArrayMap<>(2);
            customInfo.put("themeColor", "#2fc9f2");
            customInfo.put("pageTitle", ResourceUtils.getString2(R.string.feed_back));

            FeedbackAPI.setUICustomInfo(customInfo);
        }catch (Throwable ignored){
        }
    }

    private void initPush(){
        try{
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
        }catch (Throwable ignored){
        }
    }

    /**
     * Unlike the two other init methods, this catches only Exception and prints it, so an Error
     * thrown here still propagates out of onCreate.
     */
    private void initStatistics(){
        try{
            String channelName = ChannelUtils.getChannelName(getApplicationContext(),"defaultchannel");
            AnalyticsAgent.init(getApplicationContext(),"savingplus",channelName);
            // The default extras are read, channel entries and the guid are merged in, and the map
            // is written back. putAll and put overwrite any existing keys of the same name.
            Map<String,String> udcDefExts = AnalyticsAgent.getDefaultExtras();
            udcDefExts.putAll(ChannelUtils.getChannelMap(getApplicationContext()));
            udcDefExts.put("guid", DeviceIdentifier.readInstallationId(this));
            AnalyticsAgent.setDefaultExtras(udcDefExts);
            AnalyticsAgent.setUserAgent(" Android SP/2.9.0");
            AnalyticsAgent.setDebug(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static SPApplication getInstance() {
        return instance;
    }

    /**
     * If SharedPrefs holds no user, null is returned and the lookup is repeated on the next call.
     */
    public static User getCurrentUser() {
        if (currentUser == null) {
            currentUser = SharedPrefs.getObject("current_user", User.class, false);
        }
        return currentUser;
    }

    /**
     * Returns -1 when not logged in. getZwUserId returns 0 in that case, so callers must check
     * each against its own default.
     */
    public static long getCurrentUserId() {
        return isLoggedIn() ? getCurrentUser().user_id : -1;
    }

    public static boolean hasAsset() {
        return isLoggedIn() ? getCurrentUser().has_asset : false;
    }

    public static String getPhone() {
        return isLoggedIn() ? getCurrentUser().phone : "";
    }

    public static long getZwUserId() {
        return isLoggedIn() ? getCurrentUser().zw_user_id : 0;
    }

    public static String getZwSessionId() {
        return isLoggedIn() ? getCurrentUser().zw_session_id : "";
    }

    /**
     * After the first read the field holds at least the empty-string default, so SharedPrefs is
     * not read again until setUserSession or clearUser resets the field.
     */
    public static String getSessionId() {
        if (sessionId == null) {
            sessionId = SharedPrefs.getStringWithDefault("session_id", "", false);
        }
        return sessionId;
    }

    /**
     * A null user means logout and goes through clearUser. Otherwise both values are persisted
     * before the static cache is updated.
     */
    public static void setUserSession(User user, String sessionId) {
        if (user == null) {
            clearUser();

        } else {
            SharedPrefs.putObject("current_user", user, false);
            SharedPrefs.putString("session_id", sessionId, false);

            SPApplication.sessionId = sessionId;

            currentUser = user;
        }
    }

    /**
     * Replaces only the stored user and leaves the session id untouched. A null argument does
     * nothing and does not log out.
     */
    public static void setUser(User user){
        if (user!=null){
            SharedPrefs.putObject("current_user", user, false);
            currentUser = user;
        }
    }

    /**
     * Besides wiping the persisted and cached login, this resets default categories, default books
     * and the selected account book id to "".
     */
    public static void clearUser() {
        SharedPrefs.remove("current_user", false);
        SharedPrefs.remove("session_id", false);
        currentUser = null;
        sessionId = null;
        SyncManager.ensureDefaultCategories();
        SyncManager.resetDefaultBooks();
        AccountBookSettings.setAccountBookId("");
    }

    /**
     * Both parts go through their lazy getters, so this call can trigger SharedPrefs reads.
     */
    public static boolean isLoggedIn() {
        return getCurrentUser() != null && !TextUtils.isEmpty(getSessionId());
    }
}
