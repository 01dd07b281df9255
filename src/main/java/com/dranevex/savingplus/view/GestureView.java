package com.dranevex.savingplus.view;

import com.dranevex.gesturelock.GesturePatternView;

public interface GestureView {
	public void setPatternListener(GesturePatternView.DisplayMode displayMode);

	public void resetPattern();

	public void clearPattern();

	public void showWrongPattern();

	/**
	 * Takes two int ids, then any number of extra params, including none.
	 */
	public void showStatus(int textColorId, int textId, Object... params);

	public void showMessage(String error);

	public void showSuccess();
}
