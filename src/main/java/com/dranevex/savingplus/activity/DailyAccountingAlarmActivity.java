/*
 * Shows and edits a daily bookkeeping reminder. A switch turns the reminder on or off, a row opens
 * a time picker, and a text field holds the reminder message. onCreate hands setup to a
 * DailyAlarmPresenter, and the PinView methods here (toolbar, switch listener, content watcher,
 * alarm time) are the view side it works through. The on/off flag, hour, minute and message are
 * kept in SharedPrefs. onResume and the switch listener both feed showAlarmViews, which shows or
 * hides the time and content rows and schedules the alarm from the text in mTime. A second row
 * links to smart-accounting settings and shows whether that feature is on.
 */
package com.dranevex.savingplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.dialog.TimePickerSheet;
import com.dranevex.savingplus.presenter.SimpleCallback;
import com.dranevex.savingplus.presenter2.DailyAlarmPresenter;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.util.SimpleTextWatcher;
import com.dranevex.savingplus.view.PinView;
import com.dranevex.savingplus.service.MyAccessibilityService;

/**
 * 每日提醒记账
 */
public class DailyAccountingAlarmActivity extends BaseActivity implements TimePickerSheet.TimeSelectListener, PinView {
    /**
     * Holds the bindings made in onCreate so that onDestroy can release them.
     */
    private Unbinder unbinder;
    @BindView(R.id.toolbar_common)
    Toolbar mToolbar;
    @BindView(R.id.daily_accounting_alarm_switch)
    SwitchCompat mSwitchCompat;
    @BindView(R.id.daily_accounting_alarm_time)
    TextView mTime;
    @BindView(R.id.daily_accounting_alarm_content)
    EditText mContent;
    @BindView(R.id.daily_accounting_alarm_time_layout)
    LinearLayout mTimeLayout;
    @BindView(R.id.daily_accounting_alarm_content_layout)
    LinearLayout mContentLayout;
    @BindView(R.id.daily_accounting_alarm_divider)
    View mDivider;
    @BindView(R.id.description_daily_alert)
    TextView mDescriptionDaily;
    /**
     * Shows on or off for smart accounting and is refreshed on every onResume.
     */
    @BindView(R.id.smart_state)
    TextView mSmartState;
    /**
     * Container of the smart-accounting row, made visible only when
     * NavigationHelper.isSpecialManufacturer() returns true.
     */
    @BindView(R.id.layout_smart_account)
    View mSmartAccounting;

    /**
     * Declared as SimpleCallback although a DailyAlarmPresenter is stored; this class uses only
     * setupViews and saveAlarmTime on it.
     */
    private SimpleCallback alarmPresenter;
    /**
     * Created on the first click of the time row and reused afterwards, with this activity as its
     * listener.
     */
    private TimePickerSheet timePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_accounting_alarm);
        // Binding must come before the presenter setup, because every bound view field is null
        // until ButterKnife.bind runs.
        unbinder = ButterKnife.bind(this);
        alarmPresenter = new DailyAlarmPresenter(this);
        alarmPresenter.setupViews();
        if (NavigationHelper.isSpecialManufacturer()) {
            mSmartAccounting.setVisibility(View.VISIBLE);
        } else {
            mSmartAccounting.setVisibility(View.GONE);
        }
    }

    @Override
    public void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setupSwitchListener() {
        mSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked calls made elsewhere in this class also arrive here whenever they
                // change the switch state, not only user taps.
                onAlarmSwitchChanged(isChecked);
            }
        });
    }

    @Override
    public void setupContentWatcher() {
        mContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is saved at once, so the message is kept without a separate save
                // step; showAlarmViews reads the same key.
                SharedPrefs.putString("daily_accounting_alarm_content", s.toString(), true);
            }
        });
    }

    @OnClick({R.id.daily_accounting_alarm_time_layout, R.id.item_smart_accounting})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.daily_accounting_alarm_time_layout:
                if (timePickerDialog == null) {
                    timePickerDialog = new TimePickerSheet(this);
                    timePickerDialog.setListener(this);
                }
                // Prefills the picker from the shown time: "18:30" splits into ["18", "30"] and
                // goes to setTime, while text without exactly one colon, such as an empty label
                // giving [""], resets the picker instead.
                String[] timeArray = mTime.getText().toString().trim().split(":");
                if (timeArray != null && timeArray.length == 2) {
                    timePickerDialog.setTime(timeArray[0], timeArray[1]);
                } else {
                    timePickerDialog.reset();
                }
                timePickerDialog.show();
                AnalyticsUtils.trackEventWithPage(this, "click", "选择时间",
                        getString(R.string.title_activity_daily_accounting_alert));
                break;
            case R.id.item_smart_accounting:
                startActivity(new Intent(this, SmartAccountSettingActivity.class));
                AnalyticsUtils.trackEventWithPage(this, "click", "智能记账提醒",
                        getString(R.string.title_activity_daily_accounting_alert));
                break;
        }
    }

    @Override
    public void showAlarmTime(String hour, String minute) {
        // If either part is empty the label falls back to 18:00, so hour "9" with minute "" shows
        // "18:00", not "9:".
        if (TextUtils.isEmpty(hour) || TextUtils.isEmpty(minute)) {
            mTime.setText("18:00");
        } else {
            mTime.setText(hour + ":" + minute);
        }
        // Schedules from the label text, so the alarm matches what is displayed, including the
        // fallback time.
        NavigationHelper.scheduleDailyAlarm(this, mTime.getText().toString());
    }

    @Override
    public void onConfirm(String hour, String minute) {
        // Only passes the picked time to the presenter; this method neither updates the label nor
        // schedules the alarm.
        alarmPresenter.saveAlarmTime(hour, minute);
        AnalyticsUtils.trackEventWithPage(this, "click", "选择时间-确定",
                getString(R.string.title_activity_daily_accounting_alert));
    }

    @Override
    public void onCancel() {
        AnalyticsUtils.trackEventWithPage(this, "click", "选择时间-取消",
                getString(R.string.title_activity_daily_accounting_alert));
    }

    public void onAlarmSwitchChanged(boolean open) {
        if (open) {
            AnalyticsUtils.trackEventWithPage(this, "click", "每日提醒-开启",
                    getString(R.string.title_activity_daily_accounting_alert));
            // Turning on needs notifications allowed; otherwise the switch is flipped back and the
            // app settings screen is opened so the user can allow them.
            if (NavigationHelper.areNotificationsEnabled(this)) {
                SharedPrefs.putBoolean("open_daily_accounting_alarm", true, true);
                showAlarmViews(open);
            } else {
                // This re-enters the listener with false, which stores the flag as off, hides the
                // rows and cancels the alarm.
                mSwitchCompat.setChecked(false);
                NavigationHelper.openAppSettings(this);
            }
        } else {
            // 关闭
            AnalyticsUtils.trackEventWithPage(this, "click", "每日提醒-关闭",
                    getString(R.string.title_activity_daily_accounting_alert));
            // Turning off clears the stored flag before hiding the rows and cancelling the
            // scheduled alarm.
            SharedPrefs.putBoolean("open_daily_accounting_alarm", false, true);
            mDivider.setVisibility(View.GONE);
            mTimeLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.GONE);
            mDescriptionDaily.setVisibility(View.VISIBLE);
            NavigationHelper.cancelDailyAlarm(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view fields, which are null from here on.
        unbinder.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 如果用户关闭无障碍服务，则更改开关状态
        boolean state = SharedPrefs.getBoolean("smart_accounting_opened", false, true)
                && MyAccessibilityService.connected && NavigationHelper.areNotificationsEnabled(this);
        // Smart accounting shows as on only when its pref is set, the accessibility service
        // reports connected and notifications are allowed; if any one of these fails it shows off.
        if (state) {
            mSmartState.setText(getString(R.string.state_on));
        } else {
            mSmartState.setText(getString(R.string.state_off));
        }

        boolean isOpened = SharedPrefs.getBoolean("open_daily_accounting_alarm",
                false, true);
        // A stored on flag is overridden when notifications have since been disabled, so the rows
        // hide and the switch shows off.
        boolean enabled = isOpened && NavigationHelper.areNotificationsEnabled(this);

        // Running this on every resume picks up permission changes made in system settings while
        // the activity was in the background.
        showAlarmViews(enabled);
    }

    /**
     * 根据是否开启权限开显示状态
     */
    private void showAlarmViews(boolean openPermission) {
        if (openPermission) {
            mDivider.setVisibility(View.VISIBLE);
            mTimeLayout.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.VISIBLE);
            mDescriptionDaily.setVisibility(View.GONE);
            // Setting the switch to checked can itself fire the switch listener when it was off.
            mSwitchCompat.setChecked(true);

            // The saved hour and minute are loaded only while the label is empty, so a time
            // already shown is kept; the defaults are 18 and 00.
            if (TextUtils.isEmpty(mTime.getText().toString())) {
                showAlarmTime(
                        SharedPrefs.getString("daily_accounting_alarm_hour", "18", true),
                        SharedPrefs.getString("daily_accounting_alarm_minute", "00", true));
            }
            String content = SharedPrefs.getString("daily_accounting_alarm_content",
                    getString(R.string.daily_accounting_alarm_content_default), true);
            // With the content watcher attached, this setText also writes the same text back to
            // prefs.
            mContent.setText(content);
            // Places the cursor after the last character of the restored message.
            mContent.setSelection(content.length());

            // Schedules from the label each time the rows are shown, so turning on or resuming
            // sets the alarm again.
            NavigationHelper.scheduleDailyAlarm(this, mTime.getText().toString());
        } else {
            mDivider.setVisibility(View.GONE);
            mTimeLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.GONE);
            mDescriptionDaily.setVisibility(View.VISIBLE);

            // When called from onResume, a switch that was on is turned off here through the
            // listener, which also clears the flag and cancels the alarm.
            mSwitchCompat.setChecked(false);
        }
    }
}
