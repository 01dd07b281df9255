/*
 * Callbacks for a gesture pattern lock screen. They set the display mode, clear the pattern,
 * report too many wrong patterns, show a status or nickname, and signal success.
 */
package com.dranevex.savingplus.view;

import com.dranevex.gesturelock.GesturePatternView;

public interface GestureView {
	public void setDisplayMode(GesturePatternView.DisplayMode displayMode);

	public void setupOptions();

	public void clearPattern();

	public void onTooManyWrongPatterns();

	/**
	 * The Object varargs are passed along with the text id.
	 */
	public void showStatus(int textColorId, int textId, Object... params);

	public void showNickname(String nickname);

	public void showSuccess();
}
