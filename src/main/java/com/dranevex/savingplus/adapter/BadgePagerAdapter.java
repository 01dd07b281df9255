/*
 * Splits a badge list into pages of nine for a ViewPager, and shows each page as a grid backed by
 * its own BadgeAdapter. setBadges stores the list and refreshes the pager, while getCount and
 * getBadgesForPage derive the pages from the same nine-per-page rule that instantiateItem relies
 * on.
 */
package com.dranevex.savingplus.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.bean.BadgeBean;

import java.util.List;

public class BadgePagerAdapter extends PagerAdapter {

    private Context context;
    private List<BadgeBean> badges;

    public BadgePagerAdapter(Context context) {
        this.context = context;
    }

    public void setBadges(List<BadgeBean> badges) {
        this.badges = badges;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last page still counts: 20 badges give ceil(2.22) = 3 pages, and
        // a null list gives none.
        return (badges == null) ? 0 : (int) Math.ceil(badges.size() / 9.0);
    }

    public List<BadgeBean> getBadgesForPage(int page) {
        // Nine badges or fewer return the whole list; otherwise the last page runs from its start
        // to the end, e.g. page 2 of 20 is subList(18, 20), and every other page takes exactly
        // nine, e.g. page 1 is subList(9, 18).
        return badges == null ? null :
                badges.size() <= 9 ? badges : (page == getCount() - 1 ? badges.subList((getCount() - 1) * 9, badges.size()) : badges.subList(page * 9, (page + 1) * 9));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and rebuild every page after notifyDataSetChanged,
        // so new badges appear.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View containerView = LayoutInflater.from(context).inflate(R.layout.item_badge_group_grid_layout, container, false);
        GridView gridView = (GridView) containerView.findViewById(R.id.badge_group_grid);
        BadgeAdapter adapter = new BadgeAdapter(context);
        gridView.setAdapter(adapter);
        adapter.setBadges(getBadgesForPage(position));
        container.addView(gridView);
        return containerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
