/*
 * Shows one card per badge group in a RecyclerView. Each card has a title, a description whose
 * bracketed parts are colored, an optional score progress section and a paged grid of badges.
 * setGroups copies the list and redraws. Each holder creates its own BadgePagerAdapter and sets
 * its indicator colors once. onBindViewHolder then hands the group's badges to that pager adapter,
 * sizes the pager by badge count, shows the page indicator only above nine badges and opens a
 * chosen starting page.
 */
package com.dranevex.savingplus.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.bean.BadgeGroup;
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.ScreenUtils;
import com.dranevex.savingplus.widget.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class BadgeGroupAdapter extends RecyclerView.Adapter<BadgeGroupAdapter.BadgeGroupViewHolder> {

    private Context context;

    private List<BadgeGroup> groups = new ArrayList<>();

    public BadgeGroupAdapter(Context context) {

        this.context = context;
    }

    public void setGroups(List<BadgeGroup> groups) {

        this.groups.clear();
        if (groups != null) {

            this.groups.addAll(groups);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public BadgeGroupViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        return new BadgeGroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_badge_group_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BadgeGroupViewHolder holder, int position){

        BadgeGroup group = this.getGroup(position);
        if (group != null) {

            holder.title.setText(group.title);
            // LinkMovementMethod lets clickable spans in the description respond to taps.
            holder.description.setMovementMethod(LinkMovementMethod.getInstance());
            // The pattern is non-greedy. In "a [x] b [y]" it covers "[x]" and "[y]" as two separate
            // brackets.
            holder.description.setText(MoneyUtils.highlightMatches(group.information, "\\[.*?\\]", ContextCompat.getColor(context, R.color.blue)));
            holder.highLight.setText(group.high_light);
            // Only type 1 groups show the progress section; the bar runs up to total_score, and
            // the count text shows the current and total score.
            if (group.type == 1) {

                holder.progLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setMax(group.total_score);
                holder.progressBar.setProgress(group.current_score);
                holder.nextTip.setText(MoneyUtils.highlightMatches(group.things_todo, "\\[.*?\\]", ContextCompat.getColor(context, R.color.blue)));
                holder.countProgress.setText(context.getString(R.string.badge_progress_format, group.current_score, group.total_score));
            } else {

                holder.progLayout.setVisibility(View.GONE);
            }
            if (group.badge_list != null && group.badge_list.size() > 0) {
                holder.indicator.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = holder.viewPager.getLayoutParams();
                // The pager height follows the rows needed at three badges per row, each row a
                // third of the screen wide. Example: 5 badges on a 1080-pixel-wide screen need two
                // rows, so the height is 720; more than 6 badges take the full width, which is
                // three rows.
                if(group.badge_list.size() > 6) {

                    layoutParams.height = ScreenUtils.getScreenWidth(context);
                } else if (group.badge_list.size() > 3) {

                    layoutParams.height = ScreenUtils.getScreenWidth(context) * 2 / 3;
                } else {

                    layoutParams.height = ScreenUtils.getScreenWidth(context) / 3;
                }
            } else {

                holder.indicator.setVisibility(View.GONE);
                // A group without badges collapses the pager to zero height.
                holder.viewPager.getLayoutParams().height = 0;
            }
            // The cast holds because every holder installs a BadgePagerAdapter in its constructor.
            BadgePagerAdapter pagerAdapter = (BadgePagerAdapter)holder.viewPager.getAdapter();
            pagerAdapter.setBadges(group.badge_list);
            // Attached after the pager adapter has been given this group's badges.
            holder.indicator.setViewPager(holder.viewPager);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.indicator.getLayoutParams();
            // At nine or fewer badges everything fits on one page, so the indicator row gets zero
            // height even though it was made visible above.
            if (group.badge_list != null && group.badge_list.size() > 9) {
                params.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_30);
            }else {
                params.height = 0;
            }

            // Open the page holding the last badge with status 1 (nine badges per page).
            if (group.badge_list != null && group.badge_list.size() > 9) {
                int defaultPosition = 0;
                for (int index = 0; index < group.badge_list.size(); index++) {

                    // Because indices rise, this keeps the last status-1 index; if no badge has
                    // status 1, page 0 stays. Example: with 20 badges whose last status-1 badge is
                    // at index 14, page 14/9 = 1 opens.
                    if (group.badge_list.get(index).status == 1 && defaultPosition < index) {
                        defaultPosition = index;
                    }
                }
                holder.viewPager.setCurrentItem(defaultPosition/9);
            }
        }
    }

    @Override
    public int getItemCount() {

        return groups.size();
    }

    private BadgeGroup getGroup(int position) {

        // groups is set at declaration and never reassigned, so the null branch is not taken.
        return groups != null? groups.get(position): null;
    }

    class BadgeGroupViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.badge_group_title)
        TextView title;

        @BindView(R.id.badge_group_description)
        TextView description;

        @BindView(R.id.badge_group_high_light)
        TextView highLight;

        @BindView(R.id.badge_group_view_pager)
        ViewPager viewPager;

        @BindView(R.id.badge_group_indicator)
        CircleIndicator indicator;

        @BindView(R.id.badge_group_progress_layout)
        LinearLayout progLayout;

        @BindView(R.id.badge_group_progress_count)
        TextView countProgress;

        @BindView(R.id.badge_group_next)
        TextView nextTip;

        @BindView(R.id.badge_group_progress)
        ProgressBar progressBar;

        public BadgeGroupViewHolder(View view) {

            super(view);

            ButterKnife.bind(this, view);

            BadgePagerAdapter pagerAdapter = new BadgePagerAdapter(context);
            this.viewPager.setAdapter(pagerAdapter);

            // The indicator colors are set once per holder here, not on each bind.
            this.indicator.setIndicatorBackground(ResourceUtils.getColor2(R.color.welcome_page_indicator_background));
            this.indicator.setIndicatorSelectedBackground(ResourceUtils.getColor2(R.color.welcome_page_indicator_selected_background));
        }
    }
}
