/*
 * Drives a wish detail screen for the current user. One Realm instance, opened in the constructor,
 * serves every query and is closed in onFinish, so loads and deletes must come before that.
 * setWishId must precede onCancel, which loads the wish and fills the title, description, target
 * time, progress, amount, fulfilled state and picture. A successful editor result reloads the
 * wish, and deleteWish soft-deletes it.
 */
package com.dranevex.savingplus.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.AvatarEditContract;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.event.TitleHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranevex.savingplus.loader.listener.LoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dranevex.savingplus.loader.core.download.ImageSource;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.model.Wish;
import com.dranevex.savingplus.util.ImageFileHelper;
import com.dranevex.savingplus.util.MoneyUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import io.realm.Realm;

public class ItemDetailPresenter implements AvatarEditContract.AvatarEditPresenter {

  private AvatarEditContract.AvatarEditView view;
  /**
   * Owned by this presenter for its whole life and closed only in onFinish.
   */
  private Realm realm;
  private String itemId;

  public ItemDetailPresenter(AvatarEditContract.AvatarEditView view) {
    this.view = view;
    realm = Realm.getDefaultInstance();
  }

  @Override
  public void onStart() {

  }

  @Override
  public void onCancel() {
    loadItem();
  }

  @Override
  public void setWishId(String wishId) {
    itemId = wishId;
  }

  @Override
  public void onFinish() {
    realm.close();
  }

  @Override
  public void onAction() {

  }

  @Override
  public void editWish() {
    view.openEditor(itemId);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // After request 1009 succeeds, the result is set to RESULT_OK and the wish is reloaded.
    if (requestCode == 1009 && resultCode == Activity.RESULT_OK) {
      view.setActivityResult(-1);
      loadItem();
    }
  }

  @Override
  public boolean deleteWish() {
    // Soft delete: the row is kept and flagged deleted and dirty. Returns false when the current
    // user has no undeleted wish with itemId.
    boolean isDeleted = false;
    Wish wish = realm.where(Wish.class)
        .equalTo("is_delete", false)
        .equalTo("user_id", SPApplication.getCurrentUserId())
        .equalTo("id", itemId)
        .findFirst();
    if (wish != null) {
      realm.beginTransaction();
      wish.setDeleted(true);
      wish.setDirty(true);
      realm.commitTransaction();
      // The managed wish is still readable after the commit; only a fulfilled wish triggers the
      // linked-record event.
      if (wish.isFulfilled()) {
        postWishDeleted(itemId);
      }
      isDeleted = true;
    }
    return isDeleted;
  }

  @Override
  public void closeScreen() {
    view.finishScreen();
  }

  @Override
  public String getWishId() {
    return itemId;
  }

  private void loadItem() {
    Wish wish = realm.where(Wish.class)
        .equalTo("user_id", SPApplication.getCurrentUserId())
        .equalTo("is_delete", false)
        .equalTo("id", itemId)
        .findFirst();
    if (wish != null) {
      // A detached copy, so the reads below do not depend on the live Realm object.
      wish = realm.copyFromRealm(wish);
      view.setTitleText(wish.getTitle());
      view.setDescription(wish.getDescription());
      // Target time is stored in seconds and multiplied to milliseconds, so 1,700,000 becomes
      // 1,700,000,000; zero means unset and shows the current time.
      view.setTimestamp(wish.getTargetTime() == 0 ? new Date().getTime() : wish.getTargetTime() * 1000);
      view.setProgressPercent(wish.getProgressPercent());
      view.setAmountText(MoneyUtils.formatYuan(wish.getAmount()));
      view.setFulfilled(wish.isFulfilled());
      // A local image path takes priority; the remote URL is used only when no path is stored, and
      // with neither the picture is cleared.
      if (!TextUtils.isEmpty(wish.getImagePath())) {
        try {
          // The full bitmap is decoded from the content Uri. A failed decode leaves the picture as
          // it was, and an IOException is only logged.
          InputStream is = SPApplication.getInstance().getContentResolver().openInputStream(
              ImageFileHelper.toContentUri(wish.getImagePath()));
          Bitmap cache = BitmapFactory.decodeStream(is);
          if (is != null) {
            is.close();
          }
          if (cache != null) {
            view.showPicture(cache, cache.getWidth(), cache.getHeight());
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      } else {
        if (!TextUtils.isEmpty(wish.getImageUrl())) {
          // Loads asynchronously; failed and cancelled loads leave the picture unchanged.
          ImageLoader.getInstance().loadImage(
              ImageSource.ImageScheme.RETROFIT.wrap(wish.getImageUrl()),
              new LoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                  // A null or zero-sized bitmap clears the picture; otherwise it is scaled as
                  // below.
                  if (loadedImage == null || loadedImage.getWidth() == 0
                      || loadedImage.getHeight() == 0) {
                    view.showPicture(null, 0, 0);
                  } else {
                    // Height is 40 percent of the screen height and width keeps the aspect ratio.
                    // A 2000-pixel screen gives height 800, so a 600 by 400 image is shown as 1200
                    // by 800.
                    int height = (int) (Resources.getSystem().getDisplayMetrics().heightPixels
                        * 0.4);
                    view.showPicture(loadedImage,
                        loadedImage.getWidth() * height / loadedImage.getHeight(), height);
                  }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
              });
        } else {
          view.showPicture(null, 0, 0);
        }
      }
    }
  }

  /**
   * Looks up one undeleted, still-dirty record of the current user linked to the wish and, if
   * found, posts a TitleHolder carrying that record's id on the EventBus.
   */
  private void postWishDeleted(String wishId) {
    BookItemRecord record = realm.where(BookItemRecord.class)
        .equalTo("wish_id", wishId)
        .equalTo("user_id", SPApplication.getCurrentUserId())
        .equalTo("is_delete", false)
        .equalTo("is_dirty", true)
        .findFirst();
    if (record != null) {
      EventBus.getInstance().post(new TitleHolder(record.getId()));
    }
  }
}
