package com.dranevex.savingplus.widget.drag;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * A {@link RecyclerView.Adapter} that provides an additional method to retrieve
 * the position of an item given its ID, as well as support for drag-and-drop.
 */
public abstract class DraggableAdapter<VH extends DraggableAdapter.DragViewHolder>
        extends RecyclerView.Adapter<VH> {
    /**
     * A tag for logging.
     */
    private static final String TAG = DraggableAdapter.class.getSimpleName();

    /**
     * A Listener to attach to the recycler view.
     */
    private final DragListener dragListener;

    private final int scrollStep;

    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private final PointF lastTouchPoint = new PointF();

    public DraggableAdapter(RecyclerView recyclerView) {
        // Each step is 2 dp, for example 6 px at density 3. It repeats every frame while the
        // shadow sits at an edge, giving a steady speed.
        scrollStep = (int) (2 * Resources.getSystem().getDisplayMetrics().density); // 均速滚动
        // Items are found by ID through getItemId and findViewHolderForItemId, which depend on
        // stable IDs.
        setHasStableIds(true);
        dragListener = new DragListener(recyclerView, this);
        recyclerView.setOnDragListener(dragListener);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                // Every touch is recorded in RecyclerView coordinates for beginDrag and DragData.
                // Returning false means the touch is never taken from the list.
                lastTouchPoint.set(motionEvent.getX(), motionEvent.getY());
                return false;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // scrollBy while idle triggers onScrolled, so posting from here repeats the scroll
                // on the next frame. The loop stops when the shadow leaves the edge, the list
                // cannot scroll further, or dragData is null.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        onScrollIdle(recyclerView);
                    }
                });
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Auto-scroll waits while the user flings or drags the list, and resumes when the
                // state returns to idle.
                scrollState = newState;
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        onScrollIdle(recyclerView);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 拖拽结束
     */
    public void onDragEnded() {
    }

    /**
     * Returns the ID of the item being dragged, or {@link RecyclerView#NO_ID}.
     */
    public long getDraggingItemId() {
        return dragListener.getActiveItemId();
    }

    public PointF getLastTouchPoint() {
        // A copy is returned because DragData later changes the PointF it is given.
        return new PointF(lastTouchPoint.x, lastTouchPoint.y);
    }

    private void onScrollIdle(RecyclerView recyclerView) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            DragData dragData = dragListener.getDragData();
            if (dragData != null) {
                scrollForDrag(recyclerView, dragData);
            }
        }
    }

    void scrollForDrag(RecyclerView recyclerView,
                       DragData dragData) {
        // Horizontal edges are checked only when canScrollHorizontally() is true, and vertical edges only when canScrollVertically() is.
        if (recyclerView.getLayoutManager().canScrollHorizontally()) {
            if (recyclerView.canScrollHorizontally(-1) &&
                    dragData.isNearLeftEdge()) {
                recyclerView.scrollBy(-scrollStep, 0);
                // Every auto-scroll step resets lastTouch, which drops any pending move, because
                // the item under the finger changes as the list moves.
                dragListener.resetLastTouch();
            } else if (recyclerView.canScrollHorizontally(1) &&
                    dragData.isNearRightEdge(recyclerView.getWidth())) {
                recyclerView.scrollBy(scrollStep, 0);
                dragListener.resetLastTouch();
            }
        } else if (recyclerView.getLayoutManager().canScrollVertically()) {
            if (recyclerView.canScrollVertically(-1) &&
                    dragData.isNearTopEdge()) {
                recyclerView.scrollBy(0, -scrollStep);
                dragListener.resetLastTouch();
            } else if (recyclerView.canScrollVertically(1) &&
                    dragData.isNearBottomEdge(recyclerView.getHeight())) {
                recyclerView.scrollBy(0, scrollStep);
                dragListener.resetLastTouch();
            }
        }
    }

    /**
     * Find the current adapter position of an item, given its ID.
     *
     * @param itemId The ID of the item to retrieve.
     * @return The item's adapter position.
     */
    public abstract int getPositionForItemId(long itemId);

    /**
     * Checks whether the items on the specified positions can be moved
     * within the adapter.
     *
     * @param oldPosition The position of the first item.
     * @param newPosition The position of the other item.
     * @return {@code true} if the items can be moved, {@code false} otherwise.
     */
    public abstract boolean canMove(int oldPosition, int newPosition);

    /**
     * 拖拽结束，item放下
     */
    public abstract void onItemDropped();


    /**
     * A {@link RecyclerView.ViewHolder} to be used with the {@link
     * DraggableAdapter}.
     */
    public static abstract class DragViewHolder extends RecyclerView.ViewHolder {
        final DraggableAdapter<?> adapter;

        public DragViewHolder(DraggableAdapter<?> adapter, View view) {
            super(view);
            this.adapter = adapter;
        }

        /**
         * This is the touch position inside the item. For example, a touch at (150, 420) on an
         * item at (0, 400) gives an offset of (150, 20).
         */
        public final void beginDrag() {
            PointF lastTouchPoint = adapter.getLastTouchPoint();
            int x = (int) (lastTouchPoint.x - itemView.getX());
            int y = (int) (lastTouchPoint.y - itemView.getY());
            startDrag(createDragShadowBuilder(itemView, new Point(x, y)));
        }

        public View.DragShadowBuilder createDragShadowBuilder(View view, Point touchOffset) {
            return new DragShadowBuilder(view, touchOffset);
        }

        /**
         * Starts a drag event on the contained {@link View}.
         *
         * @param shadowBuilder The view to display as a drag shadow.
         */
        public final void startDrag(View.DragShadowBuilder shadowBuilder) {
            Point shadowSize = new Point();
            Point touchOffset = new Point();
            // DragData gets the same metrics the system uses, so the edge checks match the shadow
            // actually shown.
            shadowBuilder.onProvideShadowMetrics(shadowSize, touchOffset);
            // DragListener accepts only drags whose local state is a DragData.
            itemView.startDrag(null, shadowBuilder,
                    new DragData(getItemId(), shadowSize, touchOffset, adapter.getLastTouchPoint()),
                    0);
            adapter.notifyItemChanged(getAdapterPosition());
        }
    }
}
