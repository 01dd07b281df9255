package com.dranevex.savingplus.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dranevex.savingplus.adapter.BaseRecyclerAdapter;

/**
 * Grid of the adapter's cells in getColumnCount() equal columns and getPageCount() rows. A long
 * press on a data cell enters edit mode and picks the cell up; dragging it over another data cell
 * moves it there. In edit mode a cell's title can be renamed in place through editItem.
 */
public class DragGridView extends ViewGroup {

    public enum DragStatus {
        INIT, EDITING, DRAGGING
    }

    public interface OnStatusChangeListener {
        void onStatusChanged(DragStatus status);
    }

    private BaseRecyclerAdapter adapter;
    private OnStatusChangeListener statusChangeListener;
    private DragStatus status = DragStatus.INIT;
    private boolean editMode;

    private int columnCount = 1;
    private int cellWidth;
    private int cellHeight;

    private int touchSlop;
    private float downX;
    private float downY;
    private boolean longPressPending;

    private View dragView;
    private int dragStartPosition = -1;
    private int dragPosition = -1;
    private float dragOffsetX;
    private float dragOffsetY;
    private float lastX;
    private float lastY;

    private EditText titleEditor;
    private int editingPosition = -1;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressPending = false;
            startDrag(downX, downY);
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The dragged cell is drawn over the others.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * The grid rebuilds its cells whenever the adapter resets its views, so the cells always
     * follow the adapter's current data.
     */
    public void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        adapter.setListener(new BaseRecyclerAdapter.AdapterListener() {
            @Override
            public void onDataChanged() {
                rebuildViews();
            }

            @Override
            public void onItemRemoved(View view) {
                closeEditor();
                if (view == dragView) {
                    dragView = null;
                    dragPosition = -1;
                }
                removeView(view);
                requestLayout();
            }
        });
        rebuildViews();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Leaves edit mode: an open rename is dropped, the delete marks are hidden and the status
     * goes back to INIT.
     */
    public void exitEditMode() {
        closeEditor();
        editMode = false;
        if (adapter != null) {
            adapter.hideAllButtons();
        }
        setStatus(DragStatus.INIT);
    }

    /**
     * Opens an inline editor over the cell at position, filled with label. Done on the input
     * method gives the new title to the adapter; an empty title is not applied. Outside edit
     * mode nothing happens.
     */
    public void editItem(int position, String label) {
        if (!editMode || adapter == null || position < 0 || position >= getCellCount()) {
            return;
        }
        closeEditor();
        editingPosition = position;
        titleEditor = new EditText(getContext());
        titleEditor.setSingleLine(true);
        titleEditor.setImeOptions(EditorInfo.IME_ACTION_DONE);
        titleEditor.setGravity(Gravity.CENTER);
        titleEditor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleEditor.setBackgroundColor(Color.WHITE);
        titleEditor.setPadding(0, 0, 0, 0);
        titleEditor.setText(label);
        if (label != null) {
            titleEditor.setSelection(label.length());
        }
        titleEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    commitEditor();
                    return true;
                }
                return false;
            }
        });
        addView(titleEditor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleEditor.requestFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(titleEditor, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    private void setStatus(DragStatus newStatus) {
        if (status != newStatus) {
            status = newStatus;
            if (statusChangeListener != null) {
                statusChangeListener.onStatusChanged(newStatus);
            }
        }
    }

    private void enterEditMode() {
        if (!editMode) {
            editMode = true;
            adapter.showAllButtons();
        }
        setStatus(DragStatus.EDITING);
    }

    /**
     * Views are requested in ascending order, as the adapter's cache needs.
     */
    private void rebuildViews() {
        cancelPendingLongPress();
        closeEditor();
        if (dragView != null) {
            // The drag ends without a move report; the data it referred to has changed.
            dragStartPosition = dragPosition;
            stopDrag();
        }
        dragView = null;
        dragPosition = -1;
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            addView(adapter.getOrCreateView(i, this));
        }
        if (editMode) {
            adapter.showAllButtons();
        } else {
            adapter.hideAllButtons();
        }
        requestLayout();
        invalidate();
    }

    private void commitEditor() {
        if (titleEditor == null) {
            return;
        }
        String title = titleEditor.getText().toString().trim();
        int position = editingPosition;
        closeEditor();
        if (!TextUtils.isEmpty(title) && adapter != null) {
            adapter.setItemTitle(adapter.getViewAt(position), title);
        }
    }

    private void closeEditor() {
        if (titleEditor != null) {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(titleEditor.getWindowToken(), 0);
            }
            titleEditor.clearFocus();
            removeView(titleEditor);
            titleEditor = null;
        }
        editingPosition = -1;
    }

    /**
     * The cells are the children in adapter order. The rename editor, when open, is the last
     * child and no cell.
     */
    private int getCellCount() {
        return titleEditor != null ? getChildCount() - 1 : getChildCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        columnCount = adapter == null ? 1 : Math.max(1, adapter.getColumnCount());
        cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / columnCount);

        // Every row is as tall as the tallest cell.
        cellHeight = 0;
        int cellCount = getCellCount();
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < cellCount; i++) {
            View child = getChildAt(i);
            child.measure(cellWidthSpec, heightSpecOf(child));
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
        }
        if (titleEditor != null) {
            titleEditor.measure(cellWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        int rows = adapter == null ? 0 : adapter.getPageCount();
        int height = getPaddingTop() + getPaddingBottom() + rows * cellHeight;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private int heightSpecOf(View child) {
        LayoutParams lp = child.getLayoutParams();
        if (lp != null && lp.height >= 0) {
            return MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellCount = getCellCount();
        for (int i = 0; i < cellCount; i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % columnCount) * cellWidth;
            int top = getPaddingTop() + (i / columnCount) * cellHeight;
            child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
        }
        // The editor covers the bottom of the cell being renamed, where its title sits.
        if (titleEditor != null && editingPosition >= 0 && editingPosition < cellCount) {
            View cell = getChildAt(editingPosition);
            int bottom = cell.getBottom();
            titleEditor.layout(cell.getLeft(), bottom - titleEditor.getMeasuredHeight(), cell.getRight(), bottom);
        }
        if (dragView != null) {
            followFinger();
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int dragIndex = dragView == null ? -1 : indexOfChild(dragView);
        if (dragIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return dragIndex;
        }
        return i >= dragIndex ? i + 1 : i;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dragView != null) {
            onDragEvent(ev);
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                longPressPending = true;
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger that travels before the timeout scrolls or clicks instead.
                if (longPressPending && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
                    cancelPendingLongPress();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
                cancelPendingLongPress();
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // Without a taker for the down event the rest of the gesture never arrives here.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !handled) {
            cancelPendingLongPress();
        }
        return handled;
    }

    private void cancelPendingLongPress() {
        longPressPending = false;
        removeCallbacks(longPressRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(longPressRunnable);
        super.onDetachedFromWindow();
    }

    private int positionAt(float x, float y) {
        if (cellWidth <= 0 || cellHeight <= 0 || x < getPaddingLeft() || y < getPaddingTop()) {
            return -1;
        }
        int column = (int) ((x - getPaddingLeft()) / cellWidth);
        int row = (int) ((y - getPaddingTop()) / cellHeight);
        if (column >= columnCount) {
            return -1;
        }
        int position = row * columnCount + column;
        return position < getCellCount() ? position : -1;
    }

    /**
     * Picks up the data cell under the point. The add cell, or a point on no cell, starts
     * nothing.
     */
    private void startDrag(float x, float y) {
        if (adapter == null) {
            return;
        }
        int position = positionAt(x, y);
        if (position < 0 || !adapter.isDataItem(position)) {
            return;
        }
        View cell = getChildAt(position);
        if (x >= cell.getRight() || y >= cell.getBottom()) {
            return;
        }
        closeEditor();
        // The cell under the finger must not see the rest of this gesture as a click.
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        enterEditMode();
        dragView = cell;
        dragStartPosition = position;
        dragPosition = position;
        dragOffsetX = x - cell.getLeft();
        dragOffsetY = y - cell.getTop();
        lastX = x;
        lastY = y;
        dragView.setScaleX(1.1f);
        dragView.setScaleY(1.1f);
        dragView.setAlpha(0.8f);
        setStatus(DragStatus.DRAGGING);
        invalidate();
    }

    private void onDragEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastX = ev.getX();
                lastY = ev.getY();
                followFinger();
                int target = positionAt(lastX, lastY);
                // Only data cells take the dragged one; the add cell stays last.
                if (target >= 0 && target != dragPosition && adapter.isDataItem(target)) {
                    moveCell(dragPosition, target);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
    }

    private void followFinger() {
        dragView.setTranslationX(lastX - dragOffsetX - dragView.getLeft());
        dragView.setTranslationY(lastY - dragOffsetY - dragView.getTop());
    }

    /**
     * Remove then insert, the same way the adapter moves its cached views, so child order and
     * adapter order stay equal.
     */
    private void moveCell(int from, int to) {
        adapter.moveItem(from, to);
        View child = getChildAt(from);
        detachViewFromParent(from);
        attachViewToParent(child, to, child.getLayoutParams());
        dragPosition = to;
        requestLayout();
        invalidate();
    }

    /**
     * The move is reported once, on release, from the position the drag started at to the one
     * it ended at. Both are positions in the adapter's data as it was before the drag.
     */
    private void stopDrag() {
        View view = dragView;
        int from = dragStartPosition;
        int to = dragPosition;
        dragView = null;
        dragStartPosition = -1;
        dragPosition = -1;
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        invalidate();
        setStatus(DragStatus.EDITING);
        if (from >= 0 && to >= 0 && from != to) {
            adapter.onItemMoved(from, to);
        }
    }
}
