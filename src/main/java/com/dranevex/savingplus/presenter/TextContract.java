package com.dranevex.savingplus.presenter;

/**
 * Clears, sets and saves a single text value.
 */
public interface TextContract {

  void onClear();

  void setText(String value);

  void onSave();
}
