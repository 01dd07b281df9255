package com.dranevex.savingplus.view;

/**
 * PIN screen callbacks. showPrompt takes the prompt text and a support number together.
 */
public interface PinView {
	public void hideLoading();

	public void isSessionExpired();

	public void clearInput();

	public void showPrompt(String text, String supportNumber);
}
