package com.dranevex.savingplus.presenter;

import com.dranevex.savingplus.Listener;

/**
 * Loads bills and steps the shown year back or forward.
 */
public interface DateRangeContract extends Listener {

  void loadBills();

  void previousYear();

  void nextYear();
}
