/*
 * Draws a ring whose track circle is always full and whose progress arc covers percent of the
 * circle, both stroked at the ring width read from attributes. The constructor reads colours and
 * width from the styleable, onSizeChanged fits a centred square oval inset by half the stroke, and
 * onDraw composites the arc onto the track with SRC_IN.
 */
package com.dranevex.savingplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.dranevex.savingplus.R;

public class PercentRingView extends View {
    private Paint trackPaint;
    private Paint progressPaint;
    private RectF ovalBounds;
    private Xfermode xfermode;

    private int percent;

    public PercentRingView(Context context) {
        this(context, null);
    }

    public PercentRingView(Context context, AttributeSet attrs) {
        // Passes R.attr.ringPercent as the default style attribute, so a theme can supply the
        // ring's values.
        this(context, attrs, R.attr.ringPercent);
    }

    public PercentRingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray attributeValues = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.percentRingView, defStyle, 0);
        // Indices are positions within R.styleable.percentRingView and must match the order of its
        // attributes.
        final int trackColor = attributeValues.getColor(1, 0xffffffff);
        final int progressColor = attributeValues.getColor(2, 0xff0000ff);
        final int ringWidth = attributeValues.getDimensionPixelOffset(0, 100);
        attributeValues.recycle();

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(ringWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);

        ovalBounds = new RectF();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int side = Math.min(w, h);
        ovalBounds.set((w - side) / 2, (h - side) / 2,
                w - (w - side) / 2, h - (h - side) / 2);
        // Half-stroke inset keeps the stroke inside the square: a 400x300 view with a 20px stroke
        // gives an oval of 60,10 to 340,290.
        ovalBounds.inset(progressPaint.getStrokeWidth() / 2, progressPaint.getStrokeWidth() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Offscreen layer, so SRC_IN blends the arc only with the track pixels drawn inside it.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(),
                trackPaint, Canvas.ALL_SAVE_FLAG);

        canvas.drawOval(ovalBounds, trackPaint);
        progressPaint.setXfermode(xfermode);
        // Negative sweep runs counterclockwise from the top, 3.6 degrees per percent, so 25 sweeps
        // -90 degrees.
        canvas.drawArc(ovalBounds, -90, 360 * (-percent/100f), false, progressPaint);

        canvas.restoreToCount(sc);

    }

    /**
     * Triggers a redraw so the new arc appears.
     */
    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }
}
