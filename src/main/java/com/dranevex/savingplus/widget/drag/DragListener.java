package com.dranevex.savingplus.widget.drag;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Handles drag listener events received by the RecyclerView.
 */
final class DragListener implements View.OnDragListener {
    private final WeakReference<RecyclerView> recyclerViewRef;
    private final DraggableAdapter<?> adapter;
    private long activeItemId = RecyclerView.NO_ID;
    /**
     * A pair of Float.MIN_VALUE marks that no move is pending. That value is the smallest positive
     * float, not a negative number.
     */
    private final PointF lastTouch = new PointF(Float.MIN_VALUE, Float.MIN_VALUE);
    private DragData dragData;

    /**
     * Creates a new drag listener instance.
     * @param recyclerView The RecyclerView instance to be handled.
     * @param adapter The DraggableAdapter instance backing the RecyclerView.
     */
    public DragListener(RecyclerView recyclerView, DraggableAdapter<?> adapter) {
        recyclerViewRef = new WeakReference<>(recyclerView);
        this.adapter = adapter;
    }

    /**
     * Handles a drag event dispatched to the listener.
     * @param receivingView The view that received the dispatched event.
     * @param dragEvent The event to be handled.
     */
    @Override
    public boolean onDrag(final View receivingView,
                          final DragEvent dragEvent) {
        // Drags started elsewhere, or without DragData as local state, are ignored. Returning
        // false on ACTION_DRAG_STARTED means this view gets no further events for that drag.
        if (receivingView != recyclerViewRef.get() ||
                !(dragEvent.getLocalState() instanceof DragData)) {
            return false;
        }

        final RecyclerView recyclerView = (RecyclerView) receivingView;
        final DragData localDragData = (DragData) dragEvent.getLocalState();
        final long itemId = localDragData.getItemId();

        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                activeItemId = itemId;
                adapter.notifyItemChanged(recyclerView.findViewHolderForItemId(itemId).getAdapterPosition());
                break;

            case DragEvent.ACTION_DRAG_LOCATION:
                final float x = dragEvent.getX();
                final float y = dragEvent.getY();
                final int currentPosition = adapter.getPositionForItemId(itemId);
                // The value stays -1 when no child is under the finger, and then no move is
                // attempted.
                int targetPosition = -1;
                View overView = recyclerView.findChildViewUnder(dragEvent.getX(), dragEvent.getY());
                if (overView != null) {
                    targetPosition = recyclerView.getChildViewHolder(overView).getAdapterPosition();
                }
                if (targetPosition >= 0 && currentPosition != targetPosition) {
                    final RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
                    // Only the first qualifying event after a reset registers the callback. Later
                    // events just update lastTouch, so the callback acts on the latest finger
                    // position.
                    final boolean isFirstMove = lastTouch.equals(
                            Float.MIN_VALUE, Float.MIN_VALUE);
                    lastTouch.set(x, y);
                    if (isFirstMove) {
                        // With a listener, isRunning calls it at once if nothing is animating, or
                        // otherwise when the animations finish.
                        animator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                            @Override
                            public void onAnimationsFinished() {
                                // Auto-scrolling resets lastTouch, which cancels the move this
                                // callback would have made.
                                if (lastTouch.equals(Float.MIN_VALUE, Float.MIN_VALUE)) {
                                    return;
                                }

                                // Positions are read again here because earlier moves may have
                                // shifted them since the event.
                                final int oldPosition = adapter.getPositionForItemId(itemId);
                                View overView = recyclerView.findChildViewUnder(lastTouch.x, lastTouch.y);
                                if (overView != null) {
                                    final int newPosition = recyclerView.getChildViewHolder(overView).getAdapterPosition();
                                    if (adapter.canMove(oldPosition, newPosition)) {
                                        // The move runs in a later loop pass, after the animator
                                        // callback has returned.
                                        recyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyItemMoved(oldPosition, newPosition);
                                                if (oldPosition == 0 || newPosition == 0) { // 第0项变化时，调整目标位置
                                                    recyclerView.scrollToPosition(0);
                                                }
                                            }
                                        });
                                    }
                                }
                                // lastTouch is reset whether or not a move happened, so the next
                                // location event can register a new callback.
                                resetLastTouch();
                            }
                        });
                    }
                }
                // This is kept so the adapter's scroll listener can keep auto-scrolling while the
                // finger is held still near an edge.
                dragData = localDragData;
                dragData.setPosition(x, y);
                adapter.scrollForDrag(recyclerView, localDragData);
                break;

            case DragEvent.ACTION_DROP:
                adapter.onDragEnded();
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                activeItemId = RecyclerView.NO_ID;
                // Clearing it stops onScrollIdle from scrolling any further once the drag has
                // ended.
                dragData = null;
                // onItemDropped is held back until pending animations finish, so it runs after the
                // last move has been laid out.
                recyclerView.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                    @Override
                    public void onAnimationsFinished() {
                        final int newPosition = adapter.getPositionForItemId(itemId);
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForItemId(itemId);
                        if (viewHolder != null && viewHolder.getAdapterPosition() != newPosition) {
                            // One animation may have just finished, but
                            // another seems to have immediately started.
                            // Add another small buffer to it.
                            recyclerView.post(new Runnable() {
                                @Override public void run() {
                                    recyclerView.getItemAnimator().isRunning(new
                                            RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                                                @Override public void onAnimationsFinished() {
                                                    adapter.onItemDropped();
                                                }
                                            });
                                }
                            });
                        } else {
                            adapter.onItemDropped();
                        }
                    }
                });
                break;

            default:
                break;
        }

        // Returning true keeps this view receiving the remaining events of the drag.
        return true;
    }

    /**
     * Resets the last touch position.
     */
    void resetLastTouch() {
        lastTouch.set(Float.MIN_VALUE, Float.MIN_VALUE);
    }

    /**
     * Retrieves the ID of the item being dragged, or {@link
     * RecyclerView#NO_ID} if no dragging is being performed.
     * @return The active item's ID or {@link RecyclerView#NO_ID}.
     */
    long getActiveItemId() {
        return activeItemId;
    }

    /**
     * Retrieves the data about the item being dragged, if any.
     * @return The data about the item being dragged, or {@code null} if
     * no dragging is being performed.
     */
    DragData getDragData() {
        return dragData;
    }
}
