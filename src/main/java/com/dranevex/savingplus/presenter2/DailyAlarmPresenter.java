package com.dranevex.savingplus.presenter2;

import com.dranevex.savingplus.presenter.SimpleCallback;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.view.PinView;

/**
 * Stores the daily alarm time picked on the screen.
 */
public class DailyAlarmPresenter implements SimpleCallback {
    private PinView view;

    public DailyAlarmPresenter(PinView view) {
        this.view = view;
    }

    @Override
    public void onEmpty() {
        view.isSessionExpired();
        view.hideLoading();
        view.clearInput();
    }

    @Override
    public void onResult(String result1, String remain) {
        // Hour and minute are saved as text under separate keys before the view shows them.
        SharedPrefs.putString("daily_accounting_alarm_hour", result1, true);
        SharedPrefs.putString("daily_accounting_alarm_minute", remain, true);
        view.showPrompt(result1, remain);
    }
}
