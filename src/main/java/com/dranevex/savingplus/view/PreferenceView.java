/*
 * Settings row contract covering enabled, visible and checked state, a display name that can be
 * read and written, a timer interval and a mode.
 */
package com.dranevex.savingplus.view;

public interface PreferenceView {
	public void setEnabled(boolean enabled);

	public void setVisible(boolean visible);

	public void setChecked(boolean enabled);

	public String getDisplayName();

	public void setDisplayName(String displayName);

	public void setInterval(long timerInterval);

	public void setMode(int mode);
}
