/*
 * Fills a BottomTabLayout with four tabs and a center add button styled for the theme that
 * ThemeUtils returns. Each branch adds the detail, wish, report and mine tabs in that order, so
 * they get indexes 0 to 3. It then inserts the add button between the second and third tab. The
 * add button takes the layout's listener as it stands at this moment, so setOnTabSelectedListener
 * must be called before populate for add clicks to be reported.
 */
package com.dranevex.savingplus.widget.bottomtab;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.util.ThemeUtils;

public class BottomTabPopulator {
    /**
     * Call once on an empty layout: a second call appends four more tabs with indexes 4 to 7 and
     * puts another add button at row position 2.
     */
    public static void populate(BottomTabLayout tabLayout) {
        switch (ThemeUtils.getTheme()) {
            case MACARONS:
                tabLayout.addTab(new MacaronsTabItem.Builder(tabLayout.getContext()).setIcon(R.drawable.icon_claw_macarons).setTitle(R.string.detail).build());
                tabLayout.addTab(new MacaronsTabItem.Builder(tabLayout.getContext()).setIcon(R.drawable.icon_wish_macarons).setTitle(R.string.wish).build());
                tabLayout.addTab(new MacaronsTabItem.Builder(tabLayout.getContext()).setIcon(R.drawable.icon_list_macarons).setTitle(R.string.report).build());
                tabLayout.addTab(new MacaronsTabItem.Builder(tabLayout.getContext()).setIcon(R.drawable.icon_mine_macarons).setTitle(R.string.mine).build());
                // Added after the tabs because addCenterView inserts at row position 2, which
                // needs two children already in the row.
                tabLayout.addCenterView(new MacaronsAddButton.Builder(tabLayout.getContext()).setListener(tabLayout.getTabSelectedListener()).build());
                break;
            // Same structure as above, using the yellow item and button classes and icons.
            case YELLOW:
                tabLayout.addTab(new YellowTabItem.Builder(tabLayout.getContext()).setIcon(R.drawable.ic_claw2_yellow).setTitle(R.string.detail).build());
                tabLayout.addTab(new YellowTabItem.Builder(tabLayout.getContext()).setIcon(R.drawable.ic_wish).setTitle(R.string.wish).build());
                tabLayout.addTab(new YellowTabItem.Builder(tabLayout.getContext()).setIcon(R.drawable.ic_report).setTitle(R.string.report).build());
                tabLayout.addTab(new YellowTabItem.Builder(tabLayout.getContext()).setIcon(R.drawable.ic_mine).setTitle(R.string.mine).build());
                tabLayout.addCenterView(new YellowAddButton.Builder(tabLayout.getContext()).setListener(tabLayout.getTabSelectedListener()).build());
                break;
            // Same structure again, with the nordic classes and icons.
            case NORDIC:
                tabLayout.addTab(new NordicTabItem.Builder(tabLayout.getContext()).setIcon(R.drawable.ic_claw_nordic).setTitle(R.string.detail).build());
                tabLayout.addTab(new NordicTabItem.Builder(tabLayout.getContext()).setIcon(R.drawable.ic_wish_nordic).setTitle(R.string.wish).build());
                tabLayout.addTab(new NordicTabItem.Builder(tabLayout.getContext()).setIcon(R.drawable.ic_list_nordic).setTitle(R.string.report).build());
                tabLayout.addTab(new NordicTabItem.Builder(tabLayout.getContext()).setIcon(R.drawable.ic_mine_nordic).setTitle(R.string.mine).build());
                tabLayout.addCenterView(new NordicAddButton.Builder(tabLayout.getContext()).setListener(tabLayout.getTabSelectedListener()).build());
                break;
            // Any theme other than the three named ones falls back to the default item and button
            // classes.
            default:
                tabLayout.addTab(new DefaultTabItem.Builder(tabLayout.getContext()).setIcon(R.drawable.icon_claw_default).setTitle(R.string.detail).build());
                tabLayout.addTab(new DefaultTabItem.Builder(tabLayout.getContext()).setIcon(R.drawable.icon_wish_default).setTitle(R.string.wish).build());
                tabLayout.addTab(new DefaultTabItem.Builder(tabLayout.getContext()).setIcon(R.drawable.icon_list_default).setTitle(R.string.report).build());
                tabLayout.addTab(new DefaultTabItem.Builder(tabLayout.getContext()).setIcon(R.drawable.icon_mine_default).setTitle(R.string.mine).build());
                tabLayout.addCenterView(new DefaultAddButton.Builder(tabLayout.getContext()).setListener(tabLayout.getTabSelectedListener()).build());
                break;
        }
    }
}
