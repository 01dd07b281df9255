/*
 * Draws one dot per page of a ViewPager and highlights the current one. setViewPager reads the
 * page count and current item, then registers a listener that updates selectedPosition and redraws
 * on each page selection. onMeasure asks for the width of the dot row plus padding, and onDraw
 * centres that row in the space the view actually got.
 */
package com.dranevex.savingplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots for a ViewPager. The dot of the current page is drawn in the selected colour,
 * the others in the background colour. The row is centered in the view.
 */
public class CircleIndicator extends View {

    private Paint normalPaint;
    private Paint selectedPaint;
    private int radius;
    private int gap;

    private ViewPager viewPager;
    private int pageCount;
    private int selectedPosition;

    /**
     * Held in a final field so setViewPager can remove this same instance from the previous pager.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            invalidate();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Dots of 6dp with 8dp between them.
        radius = (int) (3 * density + 0.5f);
        // Both round half up to whole pixels: at density 2 the radius is 6px and the gap 16px (8 *
        // 2 + 0.5 = 16.5, cast to 16).
        gap = (int) (8 * density + 0.5f);

        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setColor(0x80ffffff);

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(0xffffffff);
    }

    public void setIndicatorBackground(int color) {
        normalPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorSelectedBackground(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    /**
     * The page count is read here, so call it after the pager's adapter holds its pages. Calling
     * it again moves the listener instead of adding a second one.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter counts as zero pages, so the view measures zero wide and
        // draws nothing.
        pageCount = adapter == null ? 0 : adapter.getCount();
        selectedPosition = pager.getCurrentItem();
        pager.addOnPageChangeListener(pageChangeListener);
        // The width depends on pageCount, so layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + rowWidth();
        int height = getPaddingTop() + getPaddingBottom() + radius * 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private int rowWidth() {
        if (pageCount <= 0) {
            return 0;
        }
        // With 3 pages, radius 6 and gap 16: 3 * 12 + 2 * 16 = 68 px.
        return pageCount * radius * 2 + (pageCount - 1) * gap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Centre of the first dot is the left padding, plus half the spare width, plus one radius.
        // For content 100 wide and a 68-wide row, that is padding + 16 + 6. Narrower content makes
        // the spare width negative, and the row then overflows equally on both sides.
        float cx = getPaddingLeft() + (contentWidth - rowWidth()) / 2f + radius;
        float cy = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < pageCount; i++) {
            // A selectedPosition outside 0 to pageCount - 1 leaves every dot in the normal colour.
            canvas.drawCircle(cx, cy, radius, i == selectedPosition ? selectedPaint : normalPaint);
            cx += radius * 2 + gap;
        }
    }
}
