/*
 * The constructor calls initViews, which builds a DefaultDividerView strip and a vertical
 * LinearLayout holding the icon above the title. The Builder then fills in the title text and the
 * icon resource. The TabItem methods return this view, its index and its title, and switch the
 * icon between drawable levels 1 and 2. The red dot badge is created only when the first positive
 * count arrives.
 */
package com.dranevex.savingplus.widget.bottomtab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranevex.savingplus.R;

/**
 * Yellow-theme tab: a divider strip behind an icon stacked over a title, aligned to the bottom.
 * Selection is shown only through the icon's drawable level.
 */
public class YellowTabItem extends FrameLayout implements TabItem {

    /**
     * Stays 0 until setIndex is called; getIndex returns it unchanged.
     */
    private int index;
    private TextView titleView;
    private ImageView iconView;
    private ImageView badgeView;
    /**
     * Font size in sp units, applied to the title in initViews.
     */
    private int textSize;
    private int textColor;
    /**
     * Both the icon and the title get this margin, because the two views share one params object.
     */
    private int bottomMargin;

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void select() {
        // Level 2 marks the selected state and level 1 the deselected one. Only a drawable that
        // reacts to levels, such as a level-list, looks different.
        iconView.setImageLevel(2);
    }

    @Override
    public void deselect() {
        iconView.setImageLevel(1);
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setBadge(int number) {
        // The dot shows only that the count is positive; the number itself is never displayed. A
        // count of zero or less makes the dot INVISIBLE, so it keeps its space. Before the first
        // positive count no badge view exists at all.
        if (number > 0) {
            // The dot is created once and reused for every later positive count.
            if (badgeView == null) {
                badgeView = new ImageView(getContext());
                badgeView.setImageResource(R.drawable.red_dot);
                // The dot is placed in the top-right corner, inset dimen_16 from the right and
                // dimen_35 from the top.
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
                params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_16);
                params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_35);
                addView(badgeView, params);
            }
            badgeView.setVisibility(VISIBLE);
        } else {
            if (badgeView != null) {
                badgeView.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public String getTitle() {
        return titleView.getText().toString();
    }

    public YellowTabItem(Context context) {
        this(context, null);
    }

    public YellowTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YellowTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        textSize = 10;
        textColor = getResources().getColor(R.color.black);
        bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_2);
        setClipChildren(false);
        // The strip is added first, so it is drawn under the icon and title.
        addView(new DefaultDividerView(getContext()));
        LinearLayout container = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        container.setClipChildren(false);
        // This gravity still takes effect even though it is set after setLayoutParams, because the
        // container holds this same params object.
        params.gravity = Gravity.BOTTOM;
        container.setOrientation(LinearLayout.VERTICAL);
        iconView = new ImageView(getContext());
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLp.gravity = Gravity.CENTER_HORIZONTAL;
        iconLp.bottomMargin = bottomMargin;
        iconView.setLayoutParams(iconLp);
        container.addView(iconView);
        titleView = new TextView(getContext());
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Reuses iconLp, so the title is also centered horizontally and gets bottomMargin below
        // it. Any later change to iconLp affects both views.
        titleView.setLayoutParams(iconLp);
        container.addView(titleView);
        addView(container);
    }

    public static class Builder {
        private YellowTabItem item;

        public Builder(Context context) {
            item = new YellowTabItem(context);
        }

        /**
         * The Builder reads the item's private views directly; the title comes from a string
         * resource.
         */
        public Builder setTitle(int resId) {
            item.titleView.setText(resId);
            return this;
        }

        public Builder setIcon(int resId) {
            item.iconView.setImageResource(resId);
            // The icon starts at level 1, the deselected look, until select is called.
            item.iconView.setImageLevel(1);
            return this;
        }

        /**
         * Each call returns the same item.
         */
        public YellowTabItem build() {
            return item;
        }
    }
}
