package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.ReportDetailFragment;
import com.dranevex.savingplus.presenter.RecordListPresenter;
import com.dranevex.savingplus.util.NavigationHelper;

/**
 * Records of one report category over the report's time range. The fragment recolours this
 * screen's action bar, so the toolbar is set as the support action bar.
 */
public class ReportDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_toolbar);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_common));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ReportDetailFragment fragment = (ReportDetailFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);

        // A restored fragment keeps its own arguments, so the intent is read only on first start.
        if (fragment == null) {
            fragment = ReportDetailFragment.newInstance(getIntent().getStringExtra("id"),
                    getIntent().getLongExtra("start_time", 0L),
                    getIntent().getLongExtra("end_time", 0L),
                    getIntent().getStringExtra("book_type"));
            NavigationHelper.addFragment(getSupportFragmentManager(),
                    fragment, R.id.fl_container);
        }

        // Set on every create, before the fragment's view exists: onViewCreated queries through it.
        fragment.setPresenter(new RecordListPresenter(fragment));
    }
}
