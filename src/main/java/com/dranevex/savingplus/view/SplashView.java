/*
 * Splash screen callbacks for hiding loading, showing a retry option and handling an expired
 * session.
 */
package com.dranevex.savingplus.view;

public interface SplashView {
	public void hideLoading();
	public void showRetry();
	public void isSessionExpired();
}
