/*
 * Draws a white band with a thin divider line along its top edge. The constructor builds both
 * paints once and onDraw reuses them on every draw. The view also sets its own FrameLayout params,
 * so inside a FrameLayout parent it spans the full width at a fixed height and sits at the bottom.
 */
package com.dranevex.savingplus.widget.bottomtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.util.ResourceUtils;

public class NordicDividerView extends View {

    private Paint linePaint;
    private Paint backgroundPaint;

    public NordicDividerView(Context context) {
        this(context, null);
    }

    public NordicDividerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NordicDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The stroke width is the dimen_1 size in pixels; onDraw also uses it to place the line.
        linePaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.dimen_1));
        linePaint.setColor(ResourceUtils.getColor2(R.color.tab_divider));

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backgroundPaint.setColor(getResources().getColor(R.color.white));

        // -1 is MATCH_PARENT, so the band is full width and dimen_49 pixels tall.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, getResources().getDimensionPixelOffset(R.dimen.dimen_49));
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), backgroundPaint);
        // The line's center sits half a stroke below the top, so the whole stroke stays inside the
        // view: with a 2 px stroke it is drawn at y = 1 and covers y 0 to 2.
        canvas.drawLine(0, linePaint.getStrokeWidth() / 2, getMeasuredWidth(), linePaint.getStrokeWidth() / 2, linePaint);
    }
}
