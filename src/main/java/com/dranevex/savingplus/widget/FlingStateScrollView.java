package com.dranevex.savingplus.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports each fling to a listener, after the fling has started, and can scroll
 * a descendant into view.
 */
public class FlingStateScrollView extends ScrollView {

    public interface OnFlingListener {
        void onFling();
    }

    private OnFlingListener flingListener;

    public FlingStateScrollView(Context context) {
        super(context);
    }

    public FlingStateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingStateScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFlingListener(OnFlingListener listener) {
        this.flingListener = listener;
    }

    /**
     * Scrolls smoothly by the least distance that shows all of view, which must be a descendant.
     */
    public void scrollToView(View view) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(view, rect);
        int delta = computeScrollDeltaToGetChildRectOnScreen(rect);
        if (delta != 0) {
            smoothScrollBy(0, delta);
        }
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        if (flingListener != null) {
            flingListener.onFling();
        }
    }
}
