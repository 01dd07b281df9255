/*
 * Stacks a DefaultDividerView strip and an add icon in one FrameLayout. The icon's click is
 * forwarded to the TabSelectedListener held at the moment of the click, so the listener can be set
 * through the Builder or later through setTabSelectedListener.
 */
package com.dranevex.savingplus.widget.bottomtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dranevex.savingplus.R;

/**
 * Center button for the Yellow theme: a divider strip with an add icon on top. Clicks go to
 * onAddClicked and never change tab selection.
 */
public class YellowAddButton extends FrameLayout {

    /**
     * Null until set; a click on the icon then does nothing.
     */
    private BottomTabLayout.TabSelectedListener listener;

    public YellowAddButton(Context context) {
        this(context, null);
    }

    public YellowAddButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YellowAddButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A child larger than this layout is not cut off at its edges.
        setClipChildren(false);
        // Added before the icon, so the strip is drawn beneath it.
        addView(new DefaultDividerView(getContext()));

        ImageView view = new ImageView(getContext());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after construction still
                // receives the click.
                if (listener != null) {
                    listener.onAddClicked();
                }
            }
        });

        view.setImageResource(R.drawable.ic_add_book_yellow);
        addView(view);
    }

    /**
     * Creates the button in its constructor, so setListener acts on that one instance, and build
     * returns it.
     */
    public static class Builder {
        private YellowAddButton button;

        public Builder(Context context) {
            button = new YellowAddButton(context);
        }

        public Builder setListener(BottomTabLayout.TabSelectedListener listener) {
            button.setTabSelectedListener(listener);
            return this;
        }

        public YellowAddButton build() {
            return button;
        }
    }

    public void setTabSelectedListener(BottomTabLayout.TabSelectedListener listener) {
        this.listener = listener;
    }
}
