/*
 * A list that turns a downward drag into a taller header image while the first item is fully
 * visible, then animates the image back when the finger lifts. setZoomView stores the image and
 * posts a task that records its measured height. Until that height is positive, touches are
 * handled as normal scrolling. The touch-down Y is saved in both touch methods, and later moves
 * measure their drag from it. Releasing starts an animator whose listener moves the height from
 * the released size back to the recorded size.
 */
package com.dranevex.savingplus.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.dranevex.savingplus.util.LogUtils;

public class PullZoomInRecycleView extends RecyclerView {
    ImageView zoomView;
    private float touchDownY;

    /**
     * The image grows by half of the drag distance.
     */
    private final float zoomFactor = 0.5f;

    /**
     * originalHeight is the resting height, and zoom stays off while it is 0. savedHeight is the
     * height when the finger lifts, which is where the shrink animation starts.
     */
    int originalHeight;
    int savedHeight;

    public PullZoomInRecycleView(Context context) {
        super(context);
    }

    public PullZoomInRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullZoomInRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void applyZoom(float delta) {
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        // For example, a resting height of 400 and a 120 px drag give 400 + 60 = 460.
        lp.height = originalHeight + (int) (zoomFactor * delta);
        zoomView.setLayoutParams(lp);
    }

    private void resetZoom() {
        // The image only animates back if it is taller than its resting height; otherwise nothing
        // changes.
        if (originalHeight < zoomView.getHeight()) {
            savedHeight = zoomView.getLayoutParams().height;
            // The value counts down from 100 to 0 over 200 ms and slows near the end.
            // ZoomUpdateListener treats it as a percentage of the way from the resting height to
            // the saved height.
            ValueAnimator animator = ObjectAnimator.ofInt(100, 0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(200);
            animator.addUpdateListener(new ZoomUpdateListener(this));
            animator.start();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        LogUtils.errorWithTag("pull_zoom", "on scroll changed\t" + l + "\t" + t + "\t" + oldl + "\t" + oldt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down position is recorded here as well because a child may take ACTION_DOWN, so
            // onTouchEvent may never see it and later moves still need a start point.
            touchDownY = e.getY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (zoomView != null && originalHeight > 0) {
            boolean consume = false;
            if (getLayoutManager() instanceof LinearLayoutManager) {
                // Zoom applies only while item 0 is completely visible; otherwise the list scrolls
                // normally.
                int firstItemPosition = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (firstItemPosition != 0) {
                    return super.onTouchEvent(e);
                }

                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float delta = e.getY() - touchDownY;
                        // An upward drag goes to normal scrolling, so the image never shrinks
                        // below its resting height while the finger is down.
                        if (delta < 0) {
                            return super.onTouchEvent(e);
                        }
                        applyZoom(e.getY() - touchDownY);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        resetZoom();
                        // The superclass still gets the release so RecyclerView can finish its own
                        // gesture handling.
                        super.onTouchEvent(e);
                        break;
                    default:
                        break;
                }
                // Every event in the zoom case is reported as used. Down and move events do not
                // reach the superclass, so the list does not scroll while zooming.
                consume = true;
            } else {
                consume = super.onTouchEvent(e);
            }

            return consume;
        }
        return super.onTouchEvent(e);
    }

    public void setZoomView(ImageView view) {
        zoomView = view;
        // The height is read in a posted task rather than here so that it is taken after a pending
        // layout has measured the view.
        zoomView.post(new ZoomSetupTask(this));
    }

    private static class ZoomSetupTask implements Runnable {
        private final PullZoomInRecycleView view;

        ZoomSetupTask(PullZoomInRecycleView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // If the view has not been measured yet this stays 0, and zoom stays off.
            view.originalHeight = view.zoomView.getMeasuredHeight();
        }
    }

    private static class ZoomUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final PullZoomInRecycleView view;

        ZoomUpdateListener(PullZoomInRecycleView view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int progress = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams lp = view.zoomView.getLayoutParams();
            // With a saved height of 460 and a resting height of 400, a progress of 50 gives 400 +
            // 50 × 60 × 0.01 = 430, and a progress of 0 gives back 400.
            lp.height = (int) (view.originalHeight + progress * (view.savedHeight - view.originalHeight) * 0.01);
            view.zoomView.setLayoutParams(lp);
        }
    }
}
