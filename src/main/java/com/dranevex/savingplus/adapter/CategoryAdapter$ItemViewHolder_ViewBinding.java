/*
 * Connects a CategoryAdapter.ItemViewHolder to its item view by finding the required icon image by
 * id and storing it on the holder; unbind clears it, and a second unbind throws.
 */
package com.dranevex.savingplus.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class CategoryAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private CategoryAdapter.ItemViewHolder target;

    public CategoryAdapter$ItemViewHolder_ViewBinding(CategoryAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // Fails if the item layout lacks an ImageView with this id.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        CategoryAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
    }
}
