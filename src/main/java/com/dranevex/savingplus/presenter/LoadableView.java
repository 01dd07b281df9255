/*
 * View contract to set up its views and load badges.
 */
package com.dranevex.savingplus.presenter;

public interface LoadableView {
  void setupViews();
  void loadBadges();
}
