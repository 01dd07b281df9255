package com.dranevex.savingplus.view;

/**
 * Daily reminder screen: sets up its toolbar, switch and content watcher, and shows the alarm time.
 */
public interface PinView {
	public void setupSwitchListener();

	public void initToolbar();

	public void setupContentWatcher();

	public void showAlarmTime(String hour, String minute);
}
