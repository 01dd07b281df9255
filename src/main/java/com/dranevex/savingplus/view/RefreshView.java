/*
 * Declares a single void callback, isSessionExpired, that takes no arguments.
 */
package com.dranevex.savingplus.view;

public interface RefreshView {
    void isSessionExpired();
}
