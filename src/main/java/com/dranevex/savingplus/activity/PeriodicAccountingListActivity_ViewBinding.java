/*
 * Binds PeriodicAccountingListActivity's toolbar, list and empty view, and wires the create button
 * to the activity's onClick through a debouncing listener. unbind reverses all of it.
 */
package com.dranevex.savingplus.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class PeriodicAccountingListActivity_ViewBinding implements Unbinder {

    private PeriodicAccountingListActivity target;
    /**
     * Kept only so unbind can detach the click listener.
     */
    private View createView;

    public PeriodicAccountingListActivity_ViewBinding(final PeriodicAccountingListActivity target, View view) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar_common, "field 'mToolbar'", Toolbar.class);
        target.mPeriodicAccountingList = Utils.findRequiredViewAsType(view, R.id.periodic_list_recycler_view, "field 'mPeriodicAccountingList'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredView(view, R.id.empty_view, "field 'mEmptyView'");
        // The view parameter is reused for the create button, after the three fields above have
        // already been read from the root.
        view = Utils.findRequiredView(view, R.id.periodic_list_create, "method 'onClick'");
        createView = view;
        // ButterKnife's DebouncingOnClickListener drops repeat clicks posted in quick succession,
        // so a double tap does not start the editor twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        PeriodicAccountingListActivity target = this.target;
        // Nulled first so that a second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mPeriodicAccountingList = null;
        target.mEmptyView = null;

        // Removing the listener releases the anonymous class's reference to the activity.
        createView.setOnClickListener(null);
        createView = null;
    }
}
