/*
 * Draws a drawable as a line between RecyclerView items in a vertical or horizontal list, and
 * reserves room for it. getItemOffsets opens a gap before every item except adapter position 0,
 * and onDrawOver paints the drawable just past each attached child's bottom or right edge. With
 * zero margins, each line therefore falls inside the gap in front of the next item.
 */
package com.dranevex.savingplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * item之间的分割线
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One Drawable instance serves every divider; its bounds are reset before each draw, and its
     * intrinsic height or width sets both the line's thickness and the gap size.
     */
    Drawable divider;
    private int orientation;
    private boolean showLastDivider = true;

    /**
     * The divider is loaded from the given drawable resource.
     */
    public DividerItemDecoration(Context context, int resId, int orientation) {
        divider = ContextCompat.getDrawable(context, resId);
        // Going through setOrientation makes the constructor throw IllegalArgumentException for
        // any value other than the two LinearLayoutManager constants.
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    public void setShowLastDivider(boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDrawOver runs after the items are drawn, so the lines are painted on top of item
        // content.
        super.onDrawOver(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // The line spans the content area between paddings; for example, width 1080 with 16
        // padding on each side gives left 16 and right 1064.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // The count covers only attached child views, so turning this off drops the line after the
        // last visible child, which need not be the last adapter item. With no children the count
        // becomes -1 and the loop does not run.
        if (!showLastDivider) {
            childCount -= 1;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // For example, child bottom 200, bottomMargin 8 and intrinsic height 2 give a line
            // from y 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        if (!showLastDivider) {
            childCount -= 1;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // This mirrors the vertical case on the x axis: right edge plus rightMargin, widened
            // by the drawable's intrinsic width.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        // Every item for which parent.getChildAdapterPosition(view) is not 0 gets a gap as thick as the divider. The gap
        // is above the item in vertical mode and to its left in horizontal mode.
        if (parent.getChildAdapterPosition(view) != 0) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                rect.top = divider.getIntrinsicHeight();
            } else {
                rect.left = divider.getIntrinsicWidth();
            }
        }
    }
}
