package com.dranevex.savingplus.presenter;

public interface SimpleCallback {
    /**
     * Sets up the screen: toolbar, alarm switch listener and content watcher.
     */
    void setupViews();
    void saveAlarmTime(String hour, String minute);
}
