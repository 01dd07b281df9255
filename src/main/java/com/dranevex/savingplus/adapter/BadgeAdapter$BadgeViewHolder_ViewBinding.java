/*
 * Connects a BadgeAdapter.BadgeViewHolder to its item view: the constructor looks up the layout,
 * the badge image, the received-marker image and the title by id in the given view and stores them
 * on the holder. unbind clears all four fields and drops the target.
 */
package com.dranevex.savingplus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class BadgeAdapter$BadgeViewHolder_ViewBinding implements Unbinder {
    private BadgeAdapter.BadgeViewHolder target;

    public BadgeAdapter$BadgeViewHolder_ViewBinding(BadgeAdapter.BadgeViewHolder target, View source) {
        this.target = target;

        target.layout = Utils.findRequiredViewAsType(source, R.id.badge_item_layout, "field 'layout'", LinearLayout.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.badge_image, "field 'imageView'", ImageView.class);
        target.imageViewReceive = Utils.findRequiredViewAsType(source, R.id.badge_image_receive, "field 'imageViewReceive'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.badge_title, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        BadgeAdapter.BadgeViewHolder target = this.target;
        // Unbinding twice throws, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.imageView = null;
        target.imageViewReceive = null;
        target.textView = null;
    }
}
