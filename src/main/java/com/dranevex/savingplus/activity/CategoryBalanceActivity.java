/*
 * Hosts a CategoryBalanceFragment under a themed toolbar for a time range taken from the intent's
 * "start_time" and "end_time" extras. The toolbar background comes from the theme's main
 * background color attribute. The fragment is created once, with the range from the intent and
 * computed defaults for any missing extra. Every creation attaches a new TransactionListPresenter.
 */
package com.dranevex.savingplus.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.CategoryBalanceFragment;
import com.dranevex.savingplus.presenter.TransactionListPresenter;
import com.dranevex.savingplus.util.CalendarUtils;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.ThemeUtils;

import java.util.Calendar;

public class CategoryBalanceActivity extends BaseActivity {
    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_toolbar);
        ButterKnife.bind(this);

        setSupportActionBar(toolbarCommon);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // resolveThemeAttr yields the color int that ColorDrawable needs, so the action bar
        // follows the current theme.
        actionBar.setBackgroundDrawable(new ColorDrawable(ThemeUtils.resolveThemeAttr(getTheme(), R.attr.theme_main_bg_color)));

        CategoryBalanceFragment fragment = (CategoryBalanceFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);

        if (fragment == null) {
            // fallback range when the intent carries no times: from now to one year ahead
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(System.currentTimeMillis());
            // Moves the start default to the beginning of the current day.
            CalendarUtils.toStartOfDay(calendar1);
            CalendarUtils.toStartOfDay(calendar1);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(System.currentTimeMillis());
            // The end default is one calendar year after now, moved to the start of that day:
            // launched mid-day, the range runs from today's start to the start of the same
            // calendar day a year later.
            calendar2.add(Calendar.YEAR, 1);
            CalendarUtils.toStartOfDay(calendar2);
            CalendarUtils.toStartOfDay(calendar2);
            // getLongExtra returns the default only when the extra is absent, so each bound falls
            // back on its own.
            fragment = CategoryBalanceFragment.newInstance(
                    getIntent().getLongExtra("start_time", calendar1.getTimeInMillis()),
                    getIntent().getLongExtra("end_time", calendar2.getTimeInMillis()));
            NavigationHelper.addFragment(getSupportFragmentManager(),
                    fragment, R.id.fl_container);
        }

        // Runs after both branches, so a fragment restored by the fragment manager also gets a
        // presenter for this activity instance.
        fragment.setPresenter(new TransactionListPresenter(fragment));
    }
}
