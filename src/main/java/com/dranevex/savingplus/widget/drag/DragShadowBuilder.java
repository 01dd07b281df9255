package com.dranevex.savingplus.widget.drag;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * The shadow is as large as the view and anchored at the given offset, so it stays under the
 * finger where the item was grabbed.
 */
public class DragShadowBuilder extends View.DragShadowBuilder {

    public static final String TAG = DragShadowBuilder.class.getSimpleName();

    final Point touchOffset = new Point();

    public DragShadowBuilder(View view, Point touchOffset) {
        super(view);
        this.touchOffset.set(touchOffset.x, touchOffset.y);
    }

    // Defines a callback that sends the drag shadow dimensions and touch point back to the system.
    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        View v = getView();
        // If the view is gone, size and touch keep whatever values the caller passed in.
        if (v != null) {
            // The shadow has the same size as the original View
            int width = v.getWidth();

            int height = v.getHeight();

            // Sets the size parameter's width and height values. These get back to the system
            // through the size parameter.
            size.set(width, height);

            touch.set(touchOffset.x, touchOffset.y);
        }
    }

    @Override
    public void onDrawShadow(Canvas canvas) {

        super.onDrawShadow(canvas);
    }
}
