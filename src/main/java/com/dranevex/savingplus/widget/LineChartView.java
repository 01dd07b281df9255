/*
 * Draws a horizontally scrollable line chart of twelve monthly columns: an x axis with month
 * labels, a zero baseline and up to four series from ChartData, each drawn only while its enable
 * flag is set. Each onDraw calls updateScale, which derives scale and baselineY from the enabled
 * series, and every value v is then plotted at y = baselineY - v * scale. Touch input moves the
 * view's scrollX, clamped between 0 and contentWidth minus the view width. A fast release starts a
 * decelerating scroll animation, and a slow release selects the column nearest the finger and
 * notifies the listener. selectedIndex is shared by the axis labels and the point markers.
 */
package com.dranevex.savingplus.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dranevex.savingplus.model.ChartData;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 折线图
 */
public class LineChartView extends View {

    /**
     * Field initializers run after View's constructor has stored the context, so getContext()
     * inside dpToPx and spToPx already works here.
     */
    private final int textSize = spToPx(12);
    private final int paddingBottom = dpToPx(3);
    private final int labelMargin = dpToPx(4);
    private final int columnWidth = dpToPx(60);
    private final int leftPadding = dpToPx(50);
    private final int seriesCount = 1;
    /**
     * Eleven column steps plus leftPadding, so the twelfth point at leftPadding/2 + 11 *
     * columnWidth sits leftPadding/2 inside the right edge; at density 2 this is 120 * 11 + 100 =
     * 1420 px.
     */
    private final int contentWidth = (columnWidth * 11 + leftPadding);
    private final float verticalPadding = dpToPx(10);
    /**
     * Pixels per data unit, set by updateScale; it keeps its previous value when the value range
     * is flat.
     */
    private float scale = 1;
    /**
     * Column 0..11 highlighted in both the labels and the markers.
     */
    private int selectedIndex = 0;
    private final int selectedColor = 0xff2fc9f2;
    private Paint axisPaint;
    private Paint textPaint;
    private Paint linePaint;
    private Paint pointPaint;
    private Paint tooltipPaint;
    private ArrayList<String> monthLabels = new ArrayList<String>();
    private ChartData chartData;
    /**
     * Pixel y of the value zero, recomputed on every draw by updateScale.
     */
    private float baselineY;
    private boolean incomeEnabled, payoutEnabled, remainEnabled,
            budgetEnabled;
    /**
     * Updated on every move, so each move scrolls only by the distance since the previous event.
     */
    private float touchDownX;
    private ObjectAnimator scrollAnimator;
    private VelocityTracker velocityTracker;
    /**
     * Horizontal speed in px/s from the last move; reset to 0 on down, so a tap with no moves
     * counts as slow.
     */
    private float flingVelocity;
    private OnPointClickedListener pointClickedListener;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
        initMonthLabels();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running fling so the finger takes over scrolling at once.
                if (scrollAnimator != null)
                    scrollAnimator.cancel();

                flingVelocity = 0;
                touchDownX = event.getX();
                // A new tracker for each gesture, recycled on up or cancel.
                velocityTracker = VelocityTracker.obtain();
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                // Units of 1000 give pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                flingVelocity = velocityTracker.getXVelocity();
                Log.d("bdp", "onTouchEvent velocity:" + flingVelocity);
                // A finger moving right gives a positive delta, which lowers scrollX so the
                // content follows the finger.
                float toScrollX = event.getX() - touchDownX;
                touchDownX = event.getX();
                float x = getScrollX() - toScrollX;
                x = x < 0 ? 0 : (x > (contentWidth - getWidth()) ? (contentWidth - getWidth()) : x);
                scrollTo((int) x, 0);
                break;
            case MotionEvent.ACTION_UP:
                // Below 100 px/s the release counts as a tap and selects a point; otherwise it
                // flings.
                if (Math.abs(flingVelocity) < 100)
                    selectNearestPoint(event);
                else {
                    // A velocity of -2000 px/s (finger moving left) targets 200 px further right;
                    // smoothScrollTo clamps the target.
                    smoothScrollTo(getScrollX(), (int)(getScrollX() - flingVelocity / 10));
                }
                velocityTracker.recycle();
                break;
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                break;
        }

        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    public void setChartData(ChartData chartData) {
        this.chartData = chartData;
        invalidate();
    }

    public void setIncomeEnabled(boolean enabled) {
        incomeEnabled = enabled;
        invalidate();
    }

    public void setPayoutEnabled(boolean enabled) {
        payoutEnabled = enabled;
        invalidate();
    }

    public void setRemainEnabled(boolean enabled) {
        remainEnabled = enabled;
        invalidate();
    }

    public void setBudgetEnabled(boolean enabled) {
        budgetEnabled = enabled;
        invalidate();
    }

    /**
     * Only stores the index; the highlight appears on the next redraw.
     */
    public void setSelectedPoint(int index) {
        selectedIndex = index;
    }

    private void initPaints() {
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setStrokeWidth(1);
        axisPaint.setColor(0xff666666);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xff666666);

        tooltipPaint = new Paint();
        tooltipPaint.setColor(0xff1fc978);
        tooltipPaint.setStyle(Paint.Style.FILL);

        pointPaint = new Paint();
    }

    /**
     * One label per column, each the month number followed by a suffix.
     */
    private void initMonthLabels() {
        for (int i = 1; i <= 12; i++) {
            monthLabels.add(i + "月");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawXAxis(canvas);
        // Must run before the baseline and series, which read baselineY and scale.
        updateScale();
        drawBaseline(canvas);
        if (incomeEnabled)
            drawSeries(canvas, chartData.getHighs(), 0xff2fc9f2);
        if (payoutEnabled)
            drawSeries(canvas, chartData.getLows(), 0xfffd9033);
        if (remainEnabled)
            drawSeries(canvas, chartData.getCloses(), 0xffff3564);
        if (budgetEnabled) {
            // The budget is a single value, drawn as a flat line across all twelve columns and
            // labelled by a tooltip near the left.
            drawSeriesValues(canvas, chartData.getBaseline(), 0xff1fc978);
            float x = dpToPx(50);
            float y = baselineY - chartData.getBaseline() * scale;
            // Puts the tooltip box 7dp below the budget line, at x = 50dp.
            drawTooltip(canvas, x, y + dpToPx(7));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void drawXAxis(Canvas canvas) {
        // drawBaseline and drawTooltip shrink the shared textPaint to 8sp, so the size is restored
        // for the labels.
        textPaint.setTextSize(textSize);
        // draw axis
        canvas.drawLine(0, getHeight() - textSize - paddingBottom - labelMargin,
                contentWidth, getHeight() - textSize - paddingBottom - labelMargin,
                axisPaint);

        for (int i = 0; i < monthLabels.size(); i++) {
            String monthLabel = monthLabels.get(i);
            float textWidth = measureTextWidth(monthLabel, textPaint);
            // Column centre shared with drawSeries, drawPointMarkers and selectNearestPoint;
            // leftPadding / 2 is integer division.
            float x = (leftPadding / 2) + (i * columnWidth);

            if (i == selectedIndex) {
                textPaint.setColor(selectedColor);
            } else {
                textPaint.setColor(0xff666666);
            }
            canvas.drawText(monthLabel, 0, monthLabel.length(), x - textWidth / 2,
                    getHeight() - labelMargin, textPaint);
        }
    }

    private void drawBaseline(Canvas canvas) {
        // The zero line is drawn only when at least one series is shown.
        if (budgetEnabled || incomeEnabled || payoutEnabled || remainEnabled) {
            float zero = dpToPx(10);
            float baseSize = spToPx(8);
            canvas.drawLine(zero, baselineY, contentWidth,
                    baselineY, axisPaint);
            textPaint.setTextSize(baseSize);
            // Puts the "0" label just left of where the line starts and lowers it by a quarter of
            // its size, so it sits about centred on the line.
            canvas.drawText("0", 0, 1, zero - baseSize, baselineY + baseSize / 4, textPaint);
        }
    }

    private void drawSeries(Canvas canvas, ArrayList<Float> series, int color) {
        linePaint.setColor(color);

        // A null or empty series draws nothing, although the paint colour has already changed.
        if (series == null || series.isEmpty()) {
            return;
        }

        Path path = new Path();
        float x, y;
        // Reads exactly twelve entries, so a shorter non-empty list throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 12; i++) {
            x = (leftPadding / 2) + (i * columnWidth);
            y = baselineY - series.get(i) * scale;
            if (i == 0)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        canvas.drawPath(path, linePaint);
        // Markers are drawn after the path so they sit on top of the line.
        drawPointMarkers(canvas, color, series);
    }

    private void drawSeriesValues(Canvas canvas, float value, int color) {
        // chartData.fillList turns the single value into a list, which drawSeries then draws like
        // any other series.
        drawSeries(canvas, chartData.fillList(value), color);
    }

    private void drawTooltip(Canvas canvas, float x, float y) {
        String text;
        float padding = dpToPx(10);
        float boundPadding = dpToPx(3);
        float textSize = spToPx(8);

        // Two decimal places, so 1234.5 is shown as 1234.50 after the prefix.
        text = "预算：" + new DecimalFormat("0.00").format(chartData.getBaseline());
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(textSize);
        float textWidth = measureTextWidth(text, textPaint);
        float textHeight = measureTextHeight(text, textPaint);

        // The box fits the text plus 10dp on each side and 3dp above and below.
        RectF rect = new RectF(x, y, x + textWidth + padding * 2, y + textHeight + boundPadding * 2);
        canvas.drawRoundRect(rect, 5, 5, tooltipPaint);

        // A 4dp-tall triangle pointing up from the box's top edge, between 20dp and 24dp from its
        // left side.
        Path path = new Path();
        path.moveTo(x + dpToPx(20), y);
        path.lineTo(x + dpToPx(22), y - dpToPx(4));
        path.lineTo(x + dpToPx(24), y);
        canvas.drawPath(path, tooltipPaint);

        canvas.drawText(text, 0, text.length(), x + padding, y + boundPadding + textHeight,
                textPaint);
    }

    private void drawPointMarkers(Canvas canvas, int color, ArrayList<Float> values) {
        float radius = dpToPx(2);
        for (int i = 0; i < 12; i++) {
            float x = (leftPadding / 2) + (i * columnWidth);
            float y = baselineY - values.get(i) * scale;
            // Unselected points are a white fill with a coloured outline, and the selected point
            // is a solid coloured dot; style and colour are reset each time because pointPaint is
            // shared.
            if (selectedIndex != i) {
                pointPaint.setColor(0xffffffff);
                pointPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, radius, pointPaint);

                pointPaint.setColor(color);
                pointPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(x, y, radius, pointPaint);
            } else {
                pointPaint.setColor(color);
                pointPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, radius, pointPaint);
            }
        }
    }

    private void selectNearestPoint(MotionEvent event) {
        float x;
        float diff = dpToPx(10);
        float ex = event.getX();
        for (int i = 0; i < 12; i++) {
            x = (leftPadding / 2) + (i * columnWidth);
            // Column x is in content coordinates, so subtracting scrollX gives its position on
            // screen. At scrollX 200, a column at 410 appears at 210. The first column within 10dp
            // wins; if none matches, the selection stays unchanged.
            if (Math.abs(x - getScrollX() - ex) < diff) {
                selectedIndex = i;
                invalidate();
                if (pointClickedListener != null) {
                    pointClickedListener.onPointSelected(selectedIndex);
                }
                break;
            }
        }
    }

    private void smoothScrollTo(int scrollXFrom, int scrollXTo) {
        if (scrollXTo < 0) {
            scrollXTo = 0;
        } else if (scrollXTo > contentWidth - getWidth()) {
            scrollXTo = contentWidth - getWidth();
        }
        // Animates the view's scrollX property over one second, easing out. The animator is kept
        // so the next ACTION_DOWN can cancel it.
        scrollAnimator = ObjectAnimator.ofInt(this, "scrollX", scrollXFrom, scrollXTo);
        scrollAnimator.setDuration(1000);
        scrollAnimator.setInterpolator(new DecelerateInterpolator(2));
        scrollAnimator.start();
    }

    private void updateScale() {
        // Canvas y grows downward, so values are mapped upward from the baseline
        float max = chartData.maxOf(incomeEnabled, payoutEnabled, remainEnabled, budgetEnabled);
        float min = chartData.minOf(incomeEnabled, payoutEnabled, remainEnabled, budgetEnabled);

        // A range of 0.01 or less, or a NaN range, counts as flat.
        if (!(max - min > 0.01)) {
            // flat value range: center the baseline
            baselineY = getHeight() / 2;
        } else {
            // The usable height is divided by the span from min(min, 0) to max, so zero always
            // lies inside the plotted range.
            scale = (getHeight() - verticalPadding * 2 - textSize - paddingBottom - labelMargin)
                    / (max - Math.min(min, 0f));
            // Example: height 600, labels and padding taking 78, usable 522, range 200..1000 gives
            // scale 0.522 and baseline 542, so 1000 lands at y 20; with min -500, scale is 522 /
            // 1500 = 0.348 and the baseline rises to 542 - 174 = 368.
            if (min >= 0f) {
                // max and min all above x axis
                baselineY = getHeight() - textSize - paddingBottom - labelMargin - verticalPadding;
            } else {
                // max above x axis and min are below
                baselineY = getHeight() - textSize - paddingBottom - labelMargin - verticalPadding
                        + min * scale;
            }
        }
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.625 gives 26.75, truncated to 26.
        return (int) (dp * density + 0.5f);
    }

    private int spToPx(int sp) {
        float density = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * density + 0.5f);
    }

    /**
     * getTextBounds gives the tight ink bounds of the text, not its advance width.
     */
    private float measureTextWidth(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    private float measureTextHeight(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    public interface OnPointClickedListener {
        void onPointSelected(int index);
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setOnPointClickedListener(OnPointClickedListener listener) {
        this.pointClickedListener = listener;
    }

}
