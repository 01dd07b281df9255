/*
 * Backs a category creation screen: it holds the chosen icon name, builds day and night
 * backgrounds from it, and resolveThemeName persists a new BookCategory named from the view.
 * onCancel seeds the icon with the first expense key and pushes both backgrounds; saveTheme
 * replaces the icon.
 */
package com.dranevex.savingplus.presenter;

import android.graphics.drawable.Drawable;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.ThemeContract;
import com.dranevex.savingplus.defaults.CategoryLists;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.util.ThemeUtils;

import java.util.UUID;

import io.realm.Realm;

public class CategoryPresenter implements ThemeContract.ThemePresenter {

  private ThemeContract.ThemeView view;
  /**
   * Null until onCancel or saveTheme sets it; both background getters and resolveThemeName read
   * it.
   */
  private String iconName;

  public CategoryPresenter(ThemeContract.ThemeView view) {
    this.view = view;
  }

  @Override
  public void onStart() {

  }

  @Override
  public void onCancel() {
    iconName = CategoryLists.EXPENSE_TYPE_KEYS.get(0);
    view.setBackgrounds(getNightBackground(), getDayBackground());
  }

  @Override
  public void onAction() {

  }

  @Override
  public void onFinish() {

  }

  @Override
  public void saveTheme(String text) {
    this.iconName = text;
  }

  @Override
  public Drawable getDayBackground() {
    return ThemeUtils.createCategoryOval(iconName, true);
  }

  @Override
  public Drawable getNightBackground() {
    return ThemeUtils.getCategoryDrawableDefault(iconName);
  }

  /**
   * Creates a category of the given type with a random UUID id and returns that id. Its order is
   * one past the value read for that type, so 7 gives 8; the first of its type gets 0.
   */
  @Override
  public String resolveThemeName(String type) {
    String name = view.getThemeName();
    Realm realm = Realm.getDefaultInstance();
    // The maximum is taken over all stored categories of that type, with no user filter.
    Number max = realm.where(BookCategory.class)
        .equalTo("type", type).findAll().max("order");
    int order = max == null ? -1 : max.intValue();
    String themeId = UUID.randomUUID().toString();
    BookCategory category = new BookCategory(themeId, name, type, iconName, order + 1);
    // Stored in seconds since the epoch, and the new row is flagged dirty.
    category.setUpdatedAt(System.currentTimeMillis() / 1000);
    category.setDirty(true);
    category.setUserId(SPApplication.getCurrentUserId());
    realm.beginTransaction();
    realm.copyToRealm(category);
    // The row is committed before the id is returned, so callers can query for it at once.
    realm.commitTransaction();
    realm.close();
    return themeId;
  }
}
