/*
 * Shows a launch screen for a fixed delay, then opens the welcome or main screen. onCreate
 * prepares local data and a greeting with a day count, and may place a time-limited promotional
 * image behind the text. Tapping that image only records a web intent. onPostCreate schedules the
 * daily reminder if it is enabled and posts the delayed hand-off, which starts the next screen,
 * then the recorded intent if there is one, and finishes. Back is swallowed, so the delay cannot
 * be cut short.
 */
package com.dranevex.savingplus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.bean.SplashBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranevex.savingplus.loader.listener.LoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.ColorUtils;
import com.dranevex.savingplus.util.GsonUtils;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.util.ShareUtils;

import java.util.Date;

/**
 * 启动页
 *
 */
public class SplashActivity extends AppCompatActivity {

    /*** 启动页展示时间 ***/
    public static long splashDelayMillis = 3000;


    @BindView(R.id.tv_welcome)
    TextView tvWelcome;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;

    /**
     * Set only by a tap on the loaded promotional image and read once by the delayed hand-off, so
     * a tap after the hand-off has run has no effect.
     */
    private Intent clickIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        NavigationHelper.enterImmersiveMode(this.getWindow().getDecorView());
        super.onCreate(savedInstanceState);

        ShareUtils.getWxApi();
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        loadSplashAd();

        // 欢迎页
        long startAppTime = SharedPrefs.getLongWithDefault("start_app_time", new Date().getTime(), true);
        // Counts whole days since the stored start time, rounded down by integer division; for
        // example, 259,200,000 ms elapsed divided by 86,400,000 gives 3. With the fallback of the
        // current time, the count is 0.
        long days = (System.currentTimeMillis() - startAppTime) / (1000 * 60 * 60 * 24);
        tvWelcome.setText(getString(R.string.splash_welcome, days));

        //创建默认账本
        SyncManager.createDefaultBooks();
        //初始化默认分类数据
        SyncManager.seedCategories();
        // 是否需要认领分类
        if (!SharedPrefs.getBoolean2("is_category_synchronizeable", false, true)) {
            // Runs until the flag below is stored as true; after that, later launches skip both
            // the claim and the reset of the pull time.
            SyncManager.claimLocalData();
            // 总是拉取最新书的数据
            SharedPrefs.putLong2("time_flag_to_pull_book_item", 0, true);
            SharedPrefs.putBoolean2("is_category_synchronizeable", true, true);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //若用户勾选开启提醒记账
        if (SharedPrefs.getBoolean2("open_daily_accounting_alarm", false, true))
            NavigationHelper.scheduleDailyAlarm(this, SharedPrefs.getString("daily_accounting_alarm_hour", "18", true)
                    + ":" + SharedPrefs.getString("daily_accounting_alarm_minute", "00", true));
        // The hand-off is posted on the container view, so it runs on the main thread after
        // splashDelayMillis. Starting the next screen first and clickIntent second leaves the web
        // page on top.
        flContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, getNextActivityClass()));
                if (clickIntent != null)
                    startActivity(clickIntent);
                finish();
            }
        }, splashDelayMillis);
    }

    private Class<?> getNextActivityClass() {
        // A stored welcome_version below 2, such as 0 or 1, opens WelcomeActivity; 2 or higher
        // opens MainActivity.
        return 2 > SharedPrefs.getInt2("welcome_version", false) ? WelcomeActivity.class : MainActivity.class;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and keeps the user on the splash until the delayed hand-off
        // finishes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }




    private void loadSplashAd() {

        final String splashStr = SharedPrefs.getStringWithDefault("splash", "", false);
        final SplashBean splash = GsonUtils.fromJson(splashStr, SplashBean.class);
        // currentTime > start_time && currentTime < end_time
        long currentTimeSecond = System.currentTimeMillis() / 1000;
        // The image is shown only strictly inside the window, counted in seconds. With start_time
        // 100 and end_time 200, a current second of 150 shows it, while 100 or 200 does not. A
        // null bean or an empty img_url also skips it.
        if (splash == null || TextUtils.isEmpty(splash.img_url) || currentTimeSecond <= splash.start_time || currentTimeSecond >= splash.end_time)
            return;

        // The welcome text colour changes as soon as the window matches, before the image loads
        // and even if loading later fails.
        tvWelcome.setTextColor(ColorUtils.toColor(splash.splash_rgba));
        ImageLoader.getInstance().loadImage(splash.img_url, new LoadingListener() {

            @Override
            public void onLoadingStarted(String str, View view) {

            }

            @Override
            public void onLoadingFailed(String str, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String str, View view, Bitmap bitmap) {
                // The load finishes asynchronously and may arrive after the splash has begun
                // finishing.
                if (isFinishing() || flContainer == null) {
                    return;
                }
                flContainer.setBackground(new BitmapDrawable(bitmap));
                flContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty action_url leaves clickIntent unset, so the tap does nothing.
                        if (!TextUtils.isEmpty(splash.action_url)) {
                            clickIntent = new Intent(SplashActivity.this, WebViewActivity.class);
                            clickIntent.putExtra("web_view_url", splash.action_url);
                        }
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String str, View view) {

            }
        });
    }
}
