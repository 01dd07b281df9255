/*
 * Hosts the report screen, where a row of three themed radio buttons drives a pager of income,
 * outlay and trend pages. onCreateView styles the buttons and maps each checked button to its page
 * index. It also installs a pager adapter that builds the pages and attaches a presenter to each
 * one. The pager opens on the outlay page and keeps all three pages alive. The fragment has no
 * presenter of its own.
 */
package com.dranevex.savingplus.fragment;

import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.presenter.BillSummaryPresenter;
import com.dranevex.savingplus.presenter2.StatisticsPresenter;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.widget.BorderDrawable;
import com.dranevex.savingplus.widget.ExtViewPager;

public class ReportFragment extends BaseFragment {
    private Unbinder unbinder;
    @BindView(R.id.rb_income)
    RadioButton rbIncome;
    @BindView(R.id.rb_pay_out)
    RadioButton rbPayOut;
    @BindView(R.id.rb_tendency)
    RadioButton rbTendency;
    @BindView(R.id.rg_category)
    RadioGroup rgCategory;
    @BindView(R.id.vp_container)
    ExtViewPager mViewPager;

    public ReportFragment() {
    }

    public static ReportFragment newInstance() {
        ReportFragment fragment = new ReportFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_report, container, false);
        unbinder = ButterKnife.bind(this, root);

        // Must run after binding, since it sets backgrounds and text colors on the bound buttons.
        styleRadioButtons();

        rgCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Page indices follow fragments[] in ReportPagerAdapter: 0 is income, 1 is outlay
                // and 2 is trend. Passing false switches pages without the scroll animation.
                if (checkedId == R.id.rb_income) {
                    mViewPager.setCurrentItem(0, false);
                }
                if (checkedId == R.id.rb_pay_out) {
                    mViewPager.setCurrentItem(1, false);
                }
                if (checkedId == R.id.rb_tendency) {
                    mViewPager.setCurrentItem(2, false);
                }
                // Only rb_pay_out logs the pay_out label, while rb_income and rb_tendency both log
                // the income label.
                if (checkedId == R.id.rb_pay_out) {
                    AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.pay_out, R.string.report);
                } else {
                    AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.income, R.string.report);
                }
            }
        });

        mViewPager.setAdapter(new ReportPagerAdapter(getChildFragmentManager()));
        // Opens on page 1, the outlay page.
        mViewPager.setCurrentItem(1);
        // With only three pages, a limit of 2 keeps all of them attached whichever page is shown.
        mViewPager.setOffscreenPageLimit(2);
        return root;
    }

    private void styleRadioButtons() {

        // The border, checked background and checked text colors come from the current theme; only
        // the unchecked text color is a fixed grey resource.
        int borderCorlor = ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_radio_button_stroke);
        int checkedBgColor = ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_radio_button_selected_bg_color);

        int checkedTextColor = ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_radio_button_selected_text_color);
        int uncheckedTextColor = android.support.v4.content.ContextCompat.getColor(getContext(), R.color.grey);

        // Entries are matched in order, so the checked state must come before WILD_CARD, which
        // matches any state. If the two were swapped, every button would show the unchecked color.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        StateSet.WILD_CARD
                },
                new int[]{
                        checkedTextColor,
                        uncheckedTextColor
                }
        );

        // The same ordering rule applies here: checked draws the border over the filled color, and
        // any other state draws it over a transparent fill. Each button gets its own drawable,
        // with the side matching its position.
        StateListDrawable stateListDrawableLeft = new StateListDrawable();
        stateListDrawableLeft.addState(new int[]{android.R.attr.state_checked}, new BorderDrawable(
                BorderDrawable.Side.LEFT, borderCorlor, checkedBgColor));
        stateListDrawableLeft.addState(StateSet.WILD_CARD, new BorderDrawable(
                BorderDrawable.Side.LEFT, borderCorlor, ResourceUtils.getColor2(android.R.color.transparent)));

        rbIncome.setBackground(stateListDrawableLeft);
        rbIncome.setTextColor(colorStateList);

        StateListDrawable stateListDrawableCenter = new StateListDrawable();
        stateListDrawableCenter.addState(new int[]{android.R.attr.state_checked}, new BorderDrawable(
                BorderDrawable.Side.CENTER, borderCorlor, checkedBgColor));

        stateListDrawableCenter.addState(StateSet.WILD_CARD, new BorderDrawable(
                BorderDrawable.Side.CENTER, borderCorlor, ResourceUtils.getColor2(android.R.color.transparent)));
        rbPayOut.setBackground(stateListDrawableCenter);
        rbPayOut.setTextColor(colorStateList);

        StateListDrawable stateListDrawableRight = new StateListDrawable();
        stateListDrawableRight.addState(new int[]{android.R.attr.state_checked}, new BorderDrawable(
                BorderDrawable.Side.RIGHT, borderCorlor, checkedBgColor));
        stateListDrawableRight.addState(StateSet.WILD_CARD, new BorderDrawable(
                BorderDrawable.Side.RIGHT, borderCorlor, ResourceUtils.getColor2(android.R.color.transparent)));
        rbTendency.setBackground(stateListDrawableRight);
        rbTendency.setTextColor(colorStateList);
    }

    /**
     * Returns null because this fragment has no presenter; its pages carry their own.
     */
    @Override
    Listener getPresenter() {
        return null;
    }

    /**
     * Builds all three pages once; pages brought back from saved state replace them and get
     * fresh presenters in instantiateItem. The two
     * ReportOutAndInFragment pages differ only in the "income" or "outlay" string given to
     * BillSummaryPresenter.
     */
    private class ReportPagerAdapter extends FragmentPagerAdapter {
        /**
         * The index equals the page position. instantiateItem replaces an entry when the fragment
         * manager supplies a different, restored instance.
         */
        private Fragment[] fragments = new Fragment[3];

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
            ReportOutAndInFragment reportOutAndInFragment = ReportOutAndInFragment.newInstance();
            reportOutAndInFragment.setPresenter(new BillSummaryPresenter(reportOutAndInFragment, "income"));
            fragments[0] = reportOutAndInFragment;
            reportOutAndInFragment = ReportOutAndInFragment.newInstance();
            reportOutAndInFragment.setPresenter(new BillSummaryPresenter(reportOutAndInFragment, "outlay"));
            fragments[1] = reportOutAndInFragment;
            ReportTendencyFragment reportTendencyFragment = ReportTendencyFragment.newInstance();
            reportTendencyFragment.setPresenter(new StatisticsPresenter(reportTendencyFragment));
            fragments[2] = reportTendencyFragment;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns a fragment already in the fragment manager when one exists, otherwise
            // the one from getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // A different object here is a page the system rebuilt, so it never received a
            // presenter from the constructor above.
            if (fragment != fragments[position]) {
                if (fragment instanceof ReportOutAndInFragment) {
                    ReportOutAndInFragment page = (ReportOutAndInFragment) fragment;
                    // Position 0 gets "income" and any other ReportOutAndInFragment position, here
                    // only 1, gets "outlay", matching the constructor.
                    page.setPresenter(new BillSummaryPresenter(page, position == 0 ? "income" : "outlay"));
                } else if (fragment instanceof ReportTendencyFragment) {
                    ReportTendencyFragment page = (ReportTendencyFragment) fragment;
                    page.setPresenter(new StatisticsPresenter(page));
                }
                // Keeps the array pointing at the fragment actually in use for this position.
                fragments[position] = fragment;
                // A restored page made its view and started before this, so its presenter gets
                // the calls it missed.
                if (fragment.getView() != null) {
                    Listener presenter = ((BaseFragment) fragment).getPresenter();
                    presenter.onCancel();
                    presenter.onAction();
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Always 3, the fixed length of the array.
            return fragments.length;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, including the pager, once the view is gone.
        unbinder.unbind();
    }
}
