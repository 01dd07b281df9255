/*
 * A horizontal row of tab items that keeps track of which one is selected and puts a stretchable
 * blank view after the second tab. addTab appends a tab's view and gives it an index equal to its
 * place in the tab list. setSelectedIndex deselects the old tab, tells the registered listener,
 * and then selects the new tab.
 */
package com.dranevex.savingplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.bottomtab.BottomTabLayout.TabSelectedListener;
import com.dranevex.savingplus.widget.bottomtab.TabItem;

import java.util.ArrayList;
import java.util.List;

public class BottomTabLayout extends LinearLayout {
    int tabHeight;
    int spacerHeight;
    int spacing;
    int tabColor;
    int dividerWidth;
    TabSelectedListener tabSelectedListener;
    int selectedIndex;
    /**
     * Tabs are kept in the order they were added, and a tab's index is its position here. Child
     * view positions differ from this once the spacer has been added.
     */
    List<TabItem> tabs;


    public BottomTabLayout(Context context) {
        this(context, null);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        tabs = new ArrayList<>();
        tabHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_49);
        spacerHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_80);
        spacing = 10;
        tabColor = getResources().getColor(R.color.black);
        dividerWidth = getResources().getDimensionPixelOffset(R.dimen.dimen_2);

        setOrientation(HORIZONTAL);
    }

    public void addTab(TabItem tab) {
        addView(tab.getView());
        tab.setIndex(tabs.size());
        tabs.add(tab);

        //add a spacer after the second tab
        if (getChildCount() == 2) {
            // The child count is 2 right after the second tab's view goes in, so the spacer sits
            // between the second and third tabs. With zero width and weight 1 it takes up any
            // spare horizontal space.
            LayoutParams param = new LayoutParams(0, spacerHeight);
            param.weight = 1;
            View spacer = new View(getContext());
            spacer.setLayoutParams(param);
            addView(spacer);
        }
    }

    public void setOnTabSelectedListener(TabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setSelectedIndex(int index) {
        // selectedIndex starts at 0, so the first change deselects tab 0. The tab list must not be
        // empty and the index must be in range, or get throws.
        if (selectedIndex != index) {
            tabs.get(selectedIndex).deselect();
        }
        selectedIndex = index;
        // The listener hears about the change before the new tab's select() runs. Picking the
        // current index again still notifies the listener and selects the tab again.
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(tabs.get(index));
        }
        tabs.get(index).select();
    }
}
