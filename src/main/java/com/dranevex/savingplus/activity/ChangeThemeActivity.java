/*
 * Hosts a ChangeThemeFragment under a toolbar with an up arrow. The fragment is created once, and
 * every creation attaches a new ThemePresenter. The back key and the toolbar's up item are both
 * offered to the fragment first when it implements BackPressListener. They fall through to the
 * default handling only if the fragment does not consume them.
 */
package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.BackPressListener;
import com.dranevex.savingplus.fragment.ChangeThemeFragment;
import com.dranevex.savingplus.presenter.ThemePresenter;
import com.dranevex.savingplus.util.NavigationHelper;

public class ChangeThemeActivity extends BaseActivity {
    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_toolbar);
        ButterKnife.bind(this);

        setSupportActionBar(toolbarCommon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ChangeThemeFragment fragment = (ChangeThemeFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);
        // Null only on first creation; a restored fragment is kept so a second copy is never
        // added.
        if (fragment == null) {
            fragment = ChangeThemeFragment.newInstance();
            NavigationHelper.addFragment(getSupportFragmentManager(),
                    fragment, R.id.fl_container);
        }

        fragment.setPresenter(new ThemePresenter(fragment));
    }

    @Override
    public void onBackPressed() {
        Fragment contentFragment =
                getSupportFragmentManager().findFragmentById(R.id.fl_container);

        // The fragment consumes the press by returning true; otherwise the activity's default back
        // handling runs.
        if (contentFragment == null || !(contentFragment instanceof BackPressListener)
                || !((BackPressListener) contentFragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrives as android.R.id.home; if the fragment consumes it, the default up handling is
        // skipped.
        if (item.getItemId() == android.R.id.home) {
            Fragment contentFragment =
                    getSupportFragmentManager().findFragmentById(R.id.fl_container);
            if (contentFragment != null && contentFragment instanceof BackPressListener
                    && ((BackPressListener) contentFragment).onBackPressed()) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
