package com.dranevex.savingplus.presenter;

/**
 * The wish top-up: loads a wish, checks the entered amount and deposits it.
 */
public interface TextContract {

  void deposit();

  void setText(String value);

  void onAmountChanged();
}
