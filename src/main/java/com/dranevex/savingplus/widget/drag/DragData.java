package com.dranevex.savingplus.widget.drag;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * Data about an item being dragged.
 */
final class DragData {
    private final long itemId;
    private final Point shadowSize;
    private final Point touchOffset;
    private final PointF position;

    /**
     * Creates drag data for the specified item.
     * @param itemId ID of the item being dragged.
     * @param shadowSize The size of the shadow displayed under the finger.
     * @param touchOffset The offset of the touch point from the top-left
     * corner of the drag shadow.
     * @param position The location of the finger on the {@link
     * RecyclerView}.
     */
    public DragData(long itemId, Point shadowSize, Point touchOffset,
                    PointF position) {
        this.itemId = itemId;
        // shadowSize and touchOffset are copied, but position is kept as passed. setPosition
        // therefore writes into the caller's PointF, and DraggableAdapter passes a fresh one.
        this.shadowSize = new Point(shadowSize);
        this.touchOffset = new Point(touchOffset);
        this.position = position;
    }

    /**
     * Retrieves the ID of the item being dragged.
     * @return the item's ID.
     */
    long getItemId() {
        return itemId;
    }

    /**
     * Checks whether the drag shadow is very close to the left edge of
     * the RecyclerView.
     * @return {@code true} if the shadow is very close to the left edge
     * of the {@link RecyclerView}; {@code false} otherwise.
     */
    boolean isNearLeftEdge() {
        // This is true once the shadow's left edge (finger x minus touch offset) passes x = 0. For
        // example, a finger at 40 with offset 100 puts that edge at -60.
        return position.x < touchOffset.x;
    }

    /**
     * Checks whether the drag shadow is very close to the right edge of
     * the RecyclerView.
     * @param width The width of the RecyclerView.
     * @return {@code true} if the shadow is very close to the right edge
     * of the {@link RecyclerView}; {@code false} otherwise.
     */
    boolean isNearRightEdge(int width) {
        // shadowSize.x - touchOffset.x is the distance from the finger to the shadow's right edge.
        // With width 1080, shadow 300 and offset 100, this is true for x > 880.
        return position.x > width - (shadowSize.x - touchOffset.x);
    }

    /**
     * Checks whether the drag shadow is very close to the top edge of
     * the RecyclerView.
     * @return {@code true} if the shadow is very close to the top edge
     * of the {@link RecyclerView}; {@code false} otherwise.
     */
    boolean isNearTopEdge() {
        return position.y < touchOffset.y;
    }

    /**
     * Checks whether the drag shadow is very close to the bottom edge
     * of the RecyclerView.
     * @param height The height of the RecyclerView.
     * @return {@code true} if the shadow is very close to the bottom edge
     * of the {@link RecyclerView}; {@code false} otherwise.
     */
    boolean isNearBottomEdge(int height) {
        return position.y > height - (shadowSize.y - touchOffset.y);
    }

    /**
     * Saves the current location of the dragged view, given a touch event.
     * @param x The X position of the the finger.
     * @param y The Y position of the the finger.
     */
    void setPosition(float x, float y) {
        position.set(x, y);
    }
}
