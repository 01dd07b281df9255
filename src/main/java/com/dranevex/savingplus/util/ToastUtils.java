/*
 * Shows short toasts through one shared Toast and runs a slide-in, fade-out animation for a banner
 * view. Each show method cancels the previous toast first, so a new message replaces the old one
 * at once and does not queue behind it. animateBanner chains two animations: the fade starts only
 * when the slide-in ends.
 */
package com.dranevex.savingplus.util;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.widget.Toast;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;

public class ToastUtils {
    /**
     * Last toast shown by any method here. It is replaced on every show so the next call can
     * cancel it.
     */
    private static Toast toast;

    /**
     * Does nothing when context is null. The toast is made with the application context, so it
     * does not keep the passed context.
     */
    public static final void showToast(Context context, CharSequence text) {
        if (context != null) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static final void showToastResId(Context context, int textId) {
        if (context != null) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(context.getApplicationContext(), textId, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Uses the application instance and needs no caller context. It does nothing if that instance
     * is null.
     */
    public static void showAppToastResId(int textId) {
        if (SPApplication.getInstance() != null) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(SPApplication.getInstance(), textId, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void showNetworkError(Context context) {
        showToastResId(context, R.string.network_error);
    }

    /**
     * Slides the banner down from one height above its resting place over 300 ms, waits 1000 ms,
     * then fades it out over 1000 ms and leaves it INVISIBLE. The height must already be measured:
     * with a height of 0 the slide has no distance. A null banner is ignored.
     */
    public static void animateBanner(final View banner) {

        if (banner != null) {
            // Cancels any slide or fade still running, so a repeat call restarts from the top.
            banner.animate().cancel();
            // 缓冲XX秒后再消失的逻辑
            final Runnable fadeDelayRunable = new Runnable() {
                @Override
                public void run() {
                    // 动画开始先消失，alpha动画渐变
                    ViewCompat.animate(banner).alpha(0.0f).setDuration(1000L).setStartDelay(1000L).setListener(new ViewPropertyAnimatorListener() {

                        @Override
                        public void onAnimationEnd(View view) {
                            // Alpha and visibility are forced on both end and cancel, so an
                            // interrupted fade still leaves the banner hidden.
                            view.setAlpha(0);
                            view.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            view.setAlpha(0);
                            view.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationStart(View view) {

                        }
                    }).start();
                }
            };
            ViewCompat.setTranslationY(banner, -banner.getHeight());
            // 动画开始前，平移到屏幕之外
            ViewCompat.animate(banner).translationY(0.0f).setDuration(300L).setStartDelay(0L).setListener(new ViewPropertyAnimatorListener() {

                @Override
                public void onAnimationStart(View view) {
                    // 开始动画前，需要重新设置alpha值，否则无法显示渐变效果
                    view.setVisibility(View.VISIBLE);
                    // A new call after a finished fade would otherwise animate a banner that is
                    // still transparent and invisible.
                    view.setAlpha(1);
                }

                @Override
                public void onAnimationEnd(View view) {
                    // 显示动画之后延迟消失
                    fadeDelayRunable.run();
                }

                @Override
                public void onAnimationCancel(View view) {
                    // A slide cancelled before it ends hides the banner at once, with no fade.
                    view.setVisibility(View.INVISIBLE);
                }
            }).start();
        }
    }
}
