/*
 * Connects a BadgeGroupAdapter.BadgeGroupViewHolder to its item view: the constructor finds the
 * title, description, highlight text, badge pager, circle indicator, progress layout, progress
 * count text, next-tip text and progress bar by id inside the given view and stores each one on
 * the holder. Each lookup is required, so a missing id or a view of another type makes binding
 * fail, with the quoted field name in the error. unbind clears the target reference and every
 * field, and calling it a second time throws.
 */
package com.dranevex.savingplus.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.CircleIndicator;

public class BadgeGroupAdapter$BadgeGroupViewHolder_ViewBinding implements Unbinder {
    private BadgeGroupAdapter.BadgeGroupViewHolder target;

    public BadgeGroupAdapter$BadgeGroupViewHolder_ViewBinding(BadgeGroupAdapter.BadgeGroupViewHolder target, View source) {
        this.target = target;

        // These fields are filled during ButterKnife.bind, before the holder constructor goes on
        // to use viewPager and indicator.
        target.title = Utils.findRequiredViewAsType(source, R.id.badge_group_title, "field 'title'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.badge_group_description, "field 'description'", TextView.class);
        target.highLight = Utils.findRequiredViewAsType(source, R.id.badge_group_high_light, "field 'highLight'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.badge_group_view_pager, "field 'viewPager'", ViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.badge_group_indicator, "field 'indicator'", CircleIndicator.class);
        target.progLayout = Utils.findRequiredViewAsType(source, R.id.badge_group_progress_layout, "field 'progLayout'", LinearLayout.class);
        target.countProgress = Utils.findRequiredViewAsType(source, R.id.badge_group_progress_count, "field 'countProgress'", TextView.class);
        target.nextTip = Utils.findRequiredViewAsType(source, R.id.badge_group_next, "field 'nextTip'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.badge_group_progress, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        BadgeGroupAdapter.BadgeGroupViewHolder target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.description = null;
        target.highLight = null;
        target.viewPager = null;
        target.indicator = null;
        target.progLayout = null;
        target.countProgress = null;
        target.nextTip = null;
        target.progressBar = null;
    }
}
