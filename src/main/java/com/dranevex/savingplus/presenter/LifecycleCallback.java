/*
 * Contract with create, start and stop lifecycle hooks.
 */
package com.dranevex.savingplus.presenter;

public interface LifecycleCallback {

  void onCreate();

  void onStart();

  void onStop();
}
