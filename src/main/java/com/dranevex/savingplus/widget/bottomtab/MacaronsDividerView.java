/*
 * Bottom strip for a macarons tab slot: a white fill with a 1 px divider line along its top edge.
 * It gives itself frame layout params, full width, dimen_49 tall and bottom-aligned, so a
 * FrameLayout parent that adds it without params keeps that placement.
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

public class MacaronsDividerView extends View {

    private Paint linePaint;
    private Paint backgroundPaint;

    public MacaronsDividerView(Context context) {
        this(context, null);
    }

    public MacaronsDividerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MacaronsDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // A fixed 1 px stroke that does not scale with screen density.
        linePaint.setStrokeWidth(1);
        // The line color comes from the divider color resource.
        linePaint.setColor(getResources().getColor(R.color.divider));

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backgroundPaint.setColor(getResources().getColor(R.color.white));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, getResources().getDimensionPixelOffset(R.dimen.dimen_49));
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints the fill before the line, so the line stays visible on top.
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), backgroundPaint);
        // Drawn at half the stroke width, y=0.5 for this 1 px stroke, so the line covers the top
        // pixel row inside the view.
        canvas.drawLine(0, linePaint.getStrokeWidth() / 2, getMeasuredWidth(), linePaint.getStrokeWidth() / 2, linePaint);
    }
}
