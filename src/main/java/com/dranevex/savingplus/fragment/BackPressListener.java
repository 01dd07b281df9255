/*
 * Declares a single back-press callback whose boolean result is handed back to whoever dispatched
 * the press.
 */
package com.dranevex.savingplus.fragment;

public interface BackPressListener {

    boolean onBackPressed();

}
