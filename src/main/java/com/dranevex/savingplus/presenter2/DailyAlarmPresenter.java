/*
 * Configures the daily accounting alarm screen. setupViews wires the view's toolbar, switch and
 * text watcher. saveAlarmTime stores the hour and minute strings in SharedPrefs under two keys,
 * then echoes them to the view.
 */
package com.dranevex.savingplus.presenter2;

import com.dranevex.savingplus.presenter.SimpleCallback;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.view.PinView;

public class DailyAlarmPresenter implements SimpleCallback {
    private PinView view;

    public DailyAlarmPresenter(PinView view) {
        this.view = view;
    }

    @Override
    public void setupViews() {
        view.initToolbar();
        view.setupSwitchListener();
        view.setupContentWatcher();
    }

    @Override
    public void saveAlarmTime(String hour, String minute) {
        SharedPrefs.putString("daily_accounting_alarm_hour", hour, true);
        SharedPrefs.putString("daily_accounting_alarm_minute", minute, true);
        view.showAlarmTime(hour, minute);
    }
}
