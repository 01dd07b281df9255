/*
 * Callback reporting either a cleared value or new text.
 */
package com.dranevex.savingplus.presenter;

public interface StringCallback {

  void onClear();

  void onValue(String text);
}
