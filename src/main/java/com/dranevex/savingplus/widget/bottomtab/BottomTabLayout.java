/*
 * Bottom navigation bar: a frame holding a background strip and a horizontal row of equal-width
 * tab views, plus an optional center view. addTab numbers each tab by its position in the tab list
 * and routes the tab's click to setSelectedIndex. setSelectedIndex keeps the single selected
 * index, switches the tab views between their selected and deselected looks, and reports each
 * change to one registered listener. The selected index is saved with the view's instance state
 * and replayed on restore, so the tabs must already be added by then.
 */
package com.dranevex.savingplus.widget.bottomtab;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dranevex.savingplus.R;

import java.util.ArrayList;
import java.util.List;

public class BottomTabLayout extends FrameLayout {

    /**
     * The one listener for select, unselect and reselect events; while null, selection still
     * updates the tab views but reports nothing.
     */
    private TabSelectedListener tabSelectedListener;

    public BottomTabLayout(Context context) {
        this(context, null);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setSelectedIndex fires the first three callbacks; onAddClicked is fired by the add-button
     * views, not by this class.
     */
    public interface TabSelectedListener {
        void onTabSelected(TabItem tabItem);
        void onTabUnselected(TabItem tabItem);
        void onTabReselected(TabItem tabItem);
        void onAddClicked();
    }

    private LinearLayout tabContainer;
    private List<TabItem> tabs;
    /**
     * Position in tabs of the selected tab, or -1 before any selection; setSelectedIndex relies on
     * -1 to skip the deselect step.
     */
    private int selectedIndex = -1;
    private int tabHeight;
    private View bgView;

    public BottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each tab slot is dimen_80 tall, while the background strip below uses its own dimen_49
        // height.
        tabHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_80);
        tabs = new ArrayList<TabItem>();
        tabContainer = new LinearLayout(context);
        bgView = new View(context);
        // This local shadows the field, so only the background strip gets dimen_49 and is pinned
        // to the bottom; the taller tab slots can rise above it.
        int tabHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_49);
        LayoutParams bgParams= new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight);
        bgParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        bgView.setLayoutParams(bgParams);
        // Added first, so the tab row added next is drawn over the strip.
        addView(bgView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(params);
        addView(tabContainer);
    }

    /**
     * A plain View has no background, so the strip stays blank until this sets a drawable or color
     * resource.
     */
    public void setBgView(int resId) {
        bgView.setBackgroundResource(resId);
    }

    public void addTab(TabItem tab) {
        // The slot has zero width and weight 1, so every slot in the row gets an equal share of
        // the width.
        View view = tab.getView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, tabHeight);
        params.weight = 1;
        view.setLayoutParams(params);
        tabContainer.addView(view);
        // The index is the list size before adding, so the third tab added gets index 2.
        tab.setIndex(tabs.size());
        tabs.add(tab);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds for the shown tab items because their getView returns the item
                // itself.
                setSelectedIndex(((TabItem) v).getIndex());
            }
        });
    }

    public TabItem getTab(int index) {
        // Returns null rather than throwing for any index outside 0 to size-1.
        if (index > -1 && index < tabs.size()) {
            return tabs.get(index);
        }
        return null;
    }

    public void setTabBadge(int index, int number) {
        // An out-of-range index is ignored; in the shown tab items a positive number shows the
        // badge, and zero or less hides it.
        TabItem item = getTab(index);
        if (item != null) {
            item.setBadge(number);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the selected index is added to the superclass state.
        ss.selectedIndex = selectedIndex;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The saved index goes back through setSelectedIndex. Tabs must therefore already be
        // added, and the listener callbacks fire again. A saved -1 means nothing was selected
        // and is skipped; an out-of-range value throws.
        if (ss.selectedIndex != -1) {
            setSelectedIndex(ss.selectedIndex);
        }
    }

    /**
     * Parcel layout is the superclass state, then the selected index as an int; the Parcel
     * constructor must read them in this order.
     */
    public static class SavedState extends BaseSavedState {
        int selectedIndex;

        public SavedState(Parcel source) {
            super(source);
            selectedIndex = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedIndex);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Parcelable requires this so the framework can rebuild SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    // Inserted at position 2, between the second and third tab.
    public void addCenterView(View view) {
        // Takes the same equal-weight slot as a tab, but it is not put in tabs, so it gets no
        // index and no selection handling.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, tabHeight);
        params.weight = 1;
        view.setLayoutParams(params);
        // Position 2 is a child position in the row, so the row must already hold at least two
        // children; with four tabs it becomes tab0, tab1, center, tab2, tab3, and tab indexes stay
        // 0 to 3.
        tabContainer.addView(view, 2);
    }

    public TabSelectedListener getTabSelectedListener() {
        return tabSelectedListener;
    }

    public void setSelectedIndex(int index) {
        // The valid range is 0 to tabs.size()-1, so with no tabs every call throws.
        if (index < 0 || index > tabs.size() - 1) {
            throw new IndexOutOfBoundsException("Invalid tab index");
        }
        // First selection: there is no previous tab, so only select and onTabSelected run.
        if (selectedIndex == -1) {
            tabs.get(index).select();
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(tabs.get(index));
            }
        } else if (selectedIndex == index) {
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabReselected(tabs.get(index));
            }
        } else {
            tabs.get(selectedIndex).deselect();
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabUnselected(tabs.get(selectedIndex));
            }
            tabs.get(index).select();
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(tabs.get(index));
            }
        }
        selectedIndex = index;
    }

    public void setOnTabSelectedListener(TabSelectedListener listener) {
        // Add buttons built earlier by BottomTabPopulator keep the listener they were given, so
        // replacing it here reaches only tab events.
        this.tabSelectedListener = listener;
    }
}
