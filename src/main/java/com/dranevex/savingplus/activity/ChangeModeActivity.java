/*
 * Lets the user switch between budget mode and balance mode on a two-page pager, and stores the
 * choice through AccountBookSettings. onCreate styles the toolbar and background for the NORDIC
 * theme or for the other themes. It then opens the pager on the page that matches the stored mode
 * and listens for page changes, which update the title, save the mode and show a toast. The menu
 * item flips pages, and both up and back set RESULT_OK before finishing. Page index and stored
 * mode are inverted: page 0 goes with mode 1 and page 1 with mode 0.
 */
package com.dranevex.savingplus.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.BaseFragment;
import com.dranevex.savingplus.fragment.BudgetDisplayFragment;
import com.dranevex.savingplus.fragment.MonthlyBalanceFragment;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.util.ToastUtils;
import com.dranevex.savingplus.widget.ExtViewPager;

public class ChangeModeActivity extends BaseActivity {
    @BindView(R.id.change_mode_content_view)
    LinearLayout mContentView;
    @BindView(R.id.toolbar_common)
    Toolbar mToolbar;
    @BindView(R.id.change_mode_view_pager)
    ExtViewPager viewPager;
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mode);
        unbinder = ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only NORDIC gets brown title text, a brown arrow and the mode background image; any
        // other theme gets black text and a black arrow on white.
        if (ThemeUtils.getTheme() == ThemeUtils.Theme.NORDIC) {
            mToolbar.setTitleTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.brown_lighter));
            Drawable navigationIcon = mToolbar.getNavigationIcon();
            if (navigationIcon != null) {
                // The icon is wrapped and mutated before tinting, so the tint changes this
                // toolbar's copy rather than the drawable state shared with other users of the
                // same icon.
                Drawable wrapDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(navigationIcon);
                android.support.v4.graphics.drawable.DrawableCompat.setTint(wrapDrawable.mutate(), android.support.v4.content.ContextCompat.getColor(this,
                        R.color.brown_lighter));
                mToolbar.setNavigationIcon(wrapDrawable);
            }
            mContentView.setBackgroundResource(R.drawable.ic_mode_nordic);
        } else {
            mToolbar.setTitleTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.black));
            Drawable navigationIcon = mToolbar.getNavigationIcon();
            if (navigationIcon != null) {
                Drawable wrapDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(navigationIcon);
                android.support.v4.graphics.drawable.DrawableCompat.setTint(wrapDrawable.mutate(), android.support.v4.content.ContextCompat.getColor(this,
                        R.color.black));
                mToolbar.setNavigationIcon(wrapDrawable);
            }
            mContentView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        }
        viewPager.setAdapter(new ModePagerAdapter(getSupportFragmentManager()));
        // page 0 is the budget mode, page 1 the balance mode
        if (AccountBookSettings.getMode() != 0) {
            // Any stored mode other than 0 opens the budget page, so an unexpected value is shown
            // as budget mode.
            viewPager.setCurrentItem(0);
            setTitle(R.string.monthly_budget_text);
        } else {
            viewPager.setCurrentItem(1);
            setTitle(R.string.title_activity_monthly_balance);
        }
        // The listener is registered after the initial setCurrentItem, so opening the screen
        // neither rewrites the mode nor shows a toast; every later page change does both.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 stores mode 1 and page 1 stores mode 0, the same mapping used to choose
                // the starting page.
                if (position == 0) {
                    setTitle(R.string.monthly_budget_text);
                    AccountBookSettings.setMode(1);
                    ToastUtils.showAppToastResId(R.string.budget_mode_shown);
                } else {
                    setTitle(R.string.title_activity_monthly_balance);
                    AccountBookSettings.setMode(0);
                    ToastUtils.showAppToastResId(R.string.balance_mode_shown);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_change_mode, menu);
        MenuItem item = menu.findItem(R.id.menu_change_mode_item);
        // The menu icon is looked up through ThemeUtils by its drawable name.
        item.setIcon(ThemeUtils.getCategoryDrawableDefault("qiehuan"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up reports RESULT_OK to the caller, as the back key does in onKeyDown.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.menu_change_mode_item:
                // Toggles between the two pages (0 becomes 1, 1 becomes 0); the page change
                // listener then saves the new mode and shows its toast.
                int itemShown = (viewPager.getCurrentItem() + 1) % 2;
                viewPager.setCurrentItem(itemShown);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the caller gets RESULT_OK whether or not the mode
        // changed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Fixed two-page adapter for the mode pager; page order must stay budget first and balance
     * second to match the mode mapping above.
     */
    private class ModePagerAdapter extends FragmentPagerAdapter {
        /**
         * Both fragments are created once with the adapter, and the array is fixed at two, so
         * getItem(position) accepts only 0 or 1.
         */
        private BaseFragment[] fragments = new BaseFragment[2];

        /**
         * Both pages are built eagerly here instead of on demand in getItem. FragmentPagerAdapter
         * asks getItem only for positions it has no existing fragment for, so after recreation the
         * restored fragments may be shown instead of these.
         */
        public ModePagerAdapter(FragmentManager fm) {
            super(fm);
            fragments[0] = BudgetDisplayFragment.newInstance();
            fragments[1] = MonthlyBalanceFragment.newInstance();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            // Always 2, the length of the fixed array.
            return fragments.length;
        }
    }
}
