package com.dranevex.savingplus.presenter;

public interface LoadableView {
  void showLoading();
  void hideLoading();
}
