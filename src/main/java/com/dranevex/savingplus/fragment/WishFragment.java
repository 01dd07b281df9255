/*
 * Hosts a tabbed pager whose tab titles come from a string array, with the financing and deposit
 * fragments as its first two pages. When a swipe settles, the title of the selected page is logged
 * to analytics. Offset events from the app event bus move the pager to that page. The event-bus
 * subscription and the ButterKnife bindings made in onCreateView are both released in
 * onDestroyView.
 */
package com.dranevex.savingplus.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.event.OffsetValue;
import com.dranevex.savingplus.util.AnalyticsUtils;

import rx.Subscription;
import rx.functions.Action1;

public class WishFragment extends BaseFragment {
    @BindView(R.id.wish_tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.wish_view_pager)
    ViewPager mViewPager;

    private WishPagerAdapter pagerAdapter;
    private Subscription subscription;
    private Unbinder unbinder;

    /**
     * The arguments bundle is empty; nothing is read from it.
     */
    public static WishFragment newInstance() {
        final Bundle args = new Bundle();
        WishFragment fragment = new WishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    Listener getPresenter() {
        // The screen has no presenter.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_wish, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Built per view creation, so the pager, the tab layout and the event handler below all
        // read the same adapter.
        pagerAdapter = new WishPagerAdapter(getFragmentManager(), getContext());
        mViewPager.setAdapter(pagerAdapter);
        // Tabs take their labels from the adapter's getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Starts at 0, so if scrolling stops before onPageSelected has been called, the first page's title
            // is tracked.
            private int position = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the latest selected index for the scroll-state handler; the parameter
                // shadows the field, hence this.position.
                this.position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 滑动停止（状态 0）后统计当前页
                switch (state) {
                    case 0:
                        String title = pagerAdapter.getPageTitle(this.position).toString();
                        AnalyticsUtils.trackEventWithPage(getContext(), "click", title, "愿望");
                        break;

                }
            }

        });

        subscription = EventBus.getInstance().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                // Other event types are ignored, and the null check skips events once unbinding
                // has cleared the pager.
                if (event instanceof OffsetValue && mViewPager != null) {
                    int position = ((OffsetValue) event).offset;
                    // Offsets outside 0 .. pageCount-1 are ignored. For example, with two
                    // pages only 0 and 1 move the pager.
                    if (position >= 0 && position <= pagerAdapter.getCount() - 1) {
                        // Animated switch; for example, an offset of 1 smoothly scrolls to the
                        // second page.
                        mViewPager.setCurrentItem(position, true);

                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops further bus events before unbind nulls the bound views.
        if (!subscription.isUnsubscribed())
            subscription.unsubscribe();
        unbinder.unbind();
    }

    private class WishPagerAdapter extends FragmentPagerAdapter {
        private Context context;
        /**
         * Sized to the title array, but only slots 0 and 1 are filled, so the array must hold at
         * least two entries or the constructor throws.
         */
        private Fragment[] fragments;
        private String[] titles;

        public WishPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
            this.titles = this.context.getResources().getStringArray(R.array.financing_frag_titles);
            this.fragments = new Fragment[titles.length];
            this.fragments[0] = FinancingFragment.newInstance();
            this.fragments[1] = DepositFragment.newInstance();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            // Page count follows the title array length.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
