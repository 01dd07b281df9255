/*
 * Draws a one-line tip bubble sized to its text. onMeasure adds the text's width and line height
 * to the inner padding, the view padding and the pointer height. onDraw fills a rounded box over
 * the content area, above a strip kept for the pointer. It then draws the pointer below the box's
 * middle and centres the text in the box.
 */
package com.dranevex.savingplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Tip bubble: a rounded box in the bubble colour with a small pointer under its middle, and the
 * tip text centered in the box. The setters chain, and show() applies them.
 */
public class DialogView extends View {

    private Paint bubblePaint;
    private Paint textPaint;
    private Path arrowPath;
    private RectF bubbleRect;

    private String tipText = "";
    private int textPaddingH;
    private int textPaddingV;
    private int arrowHeight;
    private float cornerRadius;

    public DialogView(Context context) {
        this(context, null);
    }

    public DialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Values are in dp, rounded to whole pixels. At density 2 the padding is 16px by 8px and
        // the pointer 10px tall, while the corner radius stays a float of 8.
        textPaddingH = (int) (8 * density + 0.5f);
        textPaddingV = (int) (4 * density + 0.5f);
        arrowHeight = (int) (5 * density + 0.5f);
        cornerRadius = 4 * density;

        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setColor(0xffffffff);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xff000000);
        // Sized in sp, so the text follows the user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));

        arrowPath = new Path();
        bubbleRect = new RectF();
    }

    /**
     * A null text is kept as an empty one.
     */
    public DialogView setTipText(String text) {
        tipText = text == null ? "" : text;
        return this;
    }

    /**
     * Like the other setters this only changes state; nothing is redrawn until show.
     */
    public DialogView setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public DialogView setBubbleColor(int color) {
        bubblePaint.setColor(color);
        return this;
    }

    /**
     * Measures and draws again with the values set. Visibility is left to the caller.
     */
    public void show() {
        // Layout is requested because the size depends on the text; a colour change alone would
        // need only the redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Rounded up so a fractional text width still fits.
        int textWidth = (int) Math.ceil(textPaint.measureText(tipText));
        // ascent is negative, so this is the full line height: ascent -11 and descent 3 give 14.
        int textHeight = fm.descent - fm.ascent;
        int width = getPaddingLeft() + getPaddingRight() + textPaddingH * 2 + textWidth;
        int height = getPaddingTop() + getPaddingBottom() + textPaddingV * 2 + textHeight + arrowHeight;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        // The box ends above the pointer strip that onMeasure reserved.
        float bottom = getHeight() - getPaddingBottom() - arrowHeight;
        // A view squeezed to or below its padding and pointer strip draws nothing.
        if (right <= left || bottom <= top) {
            return;
        }
        bubbleRect.set(left, top, right, bottom);
        canvas.drawRoundRect(bubbleRect, cornerRadius, cornerRadius, bubblePaint);

        // The pointer is a triangle under the middle of the box, as wide as it is tall times two.
        float centerX = (left + right) / 2f;
        arrowPath.reset();
        // With arrowHeight 10 and centerX 50, the base runs from 40 to 60 along the box's bottom
        // edge and the tip sits 10 below it.
        arrowPath.moveTo(centerX - arrowHeight, bottom);
        arrowPath.lineTo(centerX + arrowHeight, bottom);
        arrowPath.lineTo(centerX, bottom + arrowHeight);
        arrowPath.close();
        canvas.drawPath(arrowPath, bubblePaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The text is centred on the box's middle; text wider than the box extends equally past
        // both sides.
        float textX = centerX - textPaint.measureText(tipText) / 2f;
        // Puts the middle of the glyphs on the box's middle: top 0, bottom 30, ascent -11 and
        // descent 3 give 15 + 4 = 19.
        float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(tipText, textX, baseline, textPaint);
    }
}
