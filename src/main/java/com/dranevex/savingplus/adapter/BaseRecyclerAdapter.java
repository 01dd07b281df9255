/*
 * Base for adapters that keep one holder per position and hand out their item views on demand.
 * Subclasses supply the item count, the column count and holder creation. getOrCreateView builds a
 * holder the first time a position is requested, and later calls reuse it. Reorders, removals and
 * resets all work on that one holder list, and an optional AdapterListener hears about resets and
 * removed views.
 */
package com.dranevex.savingplus.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter {

    /**
     * Wraps an item view and its action button; hideAllButtons and showAllButtons toggle the
     * button across every cached holder.
     */
    public abstract class BaseViewHolder {
        View itemView;

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public abstract void hideButton();

        public abstract void showButton();
    }

    public interface AdapterListener {
        public void onDataChanged();

        public void onItemRemoved(View view);
    }

    private AdapterListener listener;
    private List<BaseViewHolder> holders = new ArrayList<BaseViewHolder>();

    public void setListener(AdapterListener l) {
        listener = l;
    }

    public abstract int getItemCount();

    public abstract boolean isDataItem(int position);

    public abstract int getColumnCount();

    /**
     * Set the title of the item that has the given itemView.
     */
    public abstract void setItemTitle(View view, CharSequence title);

    public abstract void onItemMoved(int from, int to);

    /**
     * method that extended adapter will implement to create its own ViewHolder
     */
    protected abstract BaseViewHolder createViewHolder(int position, ViewGroup parent);

    public void moveItem(int fromPosition, int toPosition) {
        // Keeps the cached holders in step with a moved item; both indices must lie within the
        // holder list.
        holders.add(toPosition, holders.remove(fromPosition));
    }

    public View getOrCreateView(int position, ViewGroup parent) {
        View view = getViewAt(position);
        if (view == null) {
            // Inserts at the requested index, so a position more than one past the cached holders
            // throws.
            holders.add(position, createViewHolder(position, parent));
            view = holders.get(position).itemView;
        }
        return view;
    }

    public View getViewAt(int position) {
        // Returns null for a position that has no holder yet, instead of throwing.
        return (position < holders.size()) && (null != holders.get(position)) ? holders.get(position).itemView : null;
    }

    public List<View> getViews() {
        List<View> views = new ArrayList<View>();
        for (BaseViewHolder holder : holders) {
            views.add(holder.itemView);
        }
        return views;
    }

    public int indexOfView(View view) {
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i) != null && holders.get(i).itemView == view)
                return i;
        }
        return -1;
    }

    public int getPageCount() {
        return (holders.size() == 0 || getColumnCount() == 0) ? 1 : holders.size() / getColumnCount() + 1;
    }

    public final void resetViews() {
        // Dropping every holder forces views to be recreated from current data on the next
        // getOrCreateView call, and the listener is told so it can rebuild.
        holders.clear();
        if (listener != null)
            listener.onDataChanged();
    }

    public void hideAllButtons() {
        for (BaseViewHolder holder : holders) {
            holder.hideButton();
        }
    }

    public void showAllButtons() {
        for (BaseViewHolder holder : holders) {
            holder.showButton();
        }
    }

    protected void removeItem(int index) {
        if (index >= 0) {
            BaseViewHolder holder = holders.remove(index);
            if (holder != null) {
                listener.onItemRemoved(holder.itemView);
            }
        }
    }

    protected int positionOf(View view) {
        int size = holders.size();
        for (int i = 0; i < size; i++) {
            if (holders.get(i).itemView == view) {
                return i;
            }
        }
        return -1;
    }

}
