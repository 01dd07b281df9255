/*
 * Hosts a ChooseDurationFragment under a toolbar with an up arrow, given start and end times from
 * the intent, and attaches a new CalendarPickerPresenter on each creation.
 */
package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.ChooseDurationFragment;
import com.dranevex.savingplus.presenter.CalendarPickerPresenter;
import com.dranevex.savingplus.util.NavigationHelper;

public class ChooseDurationActivity extends BaseActivity {
    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_toolbar);
        ButterKnife.bind(this);

        setSupportActionBar(toolbarCommon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ChooseDurationFragment chooseDurationFragment = (ChooseDurationFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);

        // The extras are read only on first creation; a restored fragment is used as is, without
        // rereading them.
        if (chooseDurationFragment == null) {
            // -1 marks an absent extra, so a real time of -1 would also count as missing.
            long startTime = getIntent().getLongExtra("start_time", -1);
            long endTime = getIntent().getLongExtra("end_time", -1);
            // If either time is missing the screen closes, and the return skips setPresenter on a
            // null fragment.
            if (startTime == -1 || endTime == -1) {
                finish();
                return;
            }
            chooseDurationFragment = ChooseDurationFragment.newInstance(
                    startTime, endTime);
            NavigationHelper.addFragment(getSupportFragmentManager(),
                    chooseDurationFragment, R.id.fl_container);
        }

        chooseDurationFragment.setPresenter(new CalendarPickerPresenter
                (chooseDurationFragment));
    }
}
