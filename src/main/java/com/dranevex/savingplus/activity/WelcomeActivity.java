/*
 * Shows a first-run pager of three full-screen images and starts MainActivity when the last one is
 * tapped. The page views are built once in onCreate and the adapter adds and removes those same
 * objects from the pager, so they are reused rather than recreated. Tapping an earlier page
 * toggles immersive mode, using the fullscreen flag to remember the current state. Tapping the
 * last page stores welcome_version as 2 and delay_login_check as true in SharedPrefs, opens
 * MainActivity and finishes.
 */
package com.dranevex.savingplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.widget.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    List<View> pageViews;

    /**
     * Starts true because onCreate enters immersive mode before anything else runs.
     */
    private boolean fullscreen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NavigationHelper.enterImmersiveMode(getWindow().getDecorView());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        pageViews = new ArrayList<>();
        // init images
        for (int i = 0; i < 3; i++) {
            ImageView view = new ImageView(this);
            // Both -1 values are MATCH_PARENT, so each image fills the pager page.
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            switch (i) { // set images
                case 0:
                    view.setImageResource(R.drawable.ic_welcome_0);
                    break;
                case 1:
                    view.setImageResource(R.drawable.ic_welcome_1);
                    break;
                case 2:
                    view.setImageResource(R.drawable.ic_welcome_2);
                    break;
                default:
                    break;
            }
            pageViews.add(view);
        }

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is enough here.
                return view == object;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is only detached, not discarded; pageViews keeps it for the next
                // instantiateItem at that position.
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                // With three pages, positions 0 and 1 get the immersive toggle and position 2 gets
                // the exit action. The listener is set again each time a page is instantiated,
                // replacing the earlier one.
                if (position < pageViews.size() - 1) {
                    pageViews.get(position).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (fullscreen) {
                                NavigationHelper.exitImmersiveMode(getWindow().getDecorView());
                            } else {
                                NavigationHelper.enterImmersiveMode(getWindow().getDecorView());
                            }
                            // Flipped after acting, so the next tap does the opposite: tap one
                            // exits immersive mode, tap two re-enters it.
                            fullscreen = !fullscreen;
                        }
                    });
                } else {
                    pageViews.get(position).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // enter main activity
                            SharedPrefs.putInt2("welcome_version", 2, false);
                            SharedPrefs.putBoolean2("delay_login_check", true, false);
                            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes the welcome screen from the back stack, so Back
                            // from MainActivity does not return here.
                            finish();
                        }
                    });
                }
                return pageViews.get(position);
            }
        });

        indicator.setIndicatorBackground(ResourceUtils.getColor2(R.color.welcome_page_indicator_background));
        indicator.setIndicatorSelectedBackground(ResourceUtils.getColor2(R.color.welcome_page_indicator_selected_background));
        // The colours are set before the pager is attached, so the indicators are first drawn with
        // them.
        indicator.setViewPager(viewPager);
    }
}
