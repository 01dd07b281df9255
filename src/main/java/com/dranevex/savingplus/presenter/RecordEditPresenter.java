/*
 * Backs a wish edit form: it loads an existing wish or shows defaults, tracks a full-size image
 * Uri and a thumbnail Uri, and saves the form as a Wish row. Camera, gallery and preset images
 * follow one path. Each source is compressed at the screen size into imageUri, and that file is
 * compressed into a thumbnail in thumbUri. imageUri is cleared when the thumbnail fails, and then
 * the thumbnail is shown. loadWish should run first, since saveWish reuses wishId and loadedWish;
 * without it a new id is generated and the deposited amount is zero.
 */
package com.dranevex.savingplus.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.ProfileContract;
import com.dranevex.savingplus.model.Wish;
import com.dranevex.savingplus.util.BitmapUtils;
import com.dranevex.savingplus.util.ImageFileHelper;
import com.dranevex.savingplus.util.MoneyUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.UUID;

import io.realm.Realm;

public class RecordEditPresenter implements ProfileContract.ProfilePresenter {

  private ProfileContract.ProfileView view;
  /**
   * Full-size image, saved through getPath and opened by onPictureClick.
   */
  private Uri imageUri;
  /**
   * Thumbnail shown in the form, compressed from imageUri.
   */
  private Uri thumbUri;
  private String wishId;
  /**
   * Detached copy of the edited wish, or null for a new one.
   */
  private Wish loadedWish;

  public RecordEditPresenter(ProfileContract.ProfileView view) {
    this.view = view;
  }

  @Override
  public void onStart() {

  }

  @Override
  public void onCancel() {

  }

  @Override
  public void onFinish() {

  }

  @Override
  public void onAction() {

  }

  @Override
  public void takePhoto() {
    try {
      // A new image file is created and its Uri kept, so the 1002 branch of onActivityResult can
      // compress the photo written there. If creating the file throws, the error is logged and the
      // camera is not started.
      imageUri = ImageFileHelper.getFileUri(ImageFileHelper.createImageFile());
      view.startCamera(imageUri);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void loadWish(String wishId) {
    // An empty id or an unknown wish means a new entry: the current time and amount "0" are shown.
    // A loaded wish is kept in loadedWish so that saving preserves its serverId.
    this.wishId = wishId;
    if (TextUtils.isEmpty(wishId)) {
      view.setTargetDate(new Date().getTime());
      view.setAmountText("0");
    } else {
      Realm realm = Realm.getDefaultInstance();
      Wish found = realm.where(Wish.class)
          .equalTo("is_delete", false)
          .equalTo("user_id", SPApplication.getCurrentUserId())
          .equalTo("id", wishId)
          .findFirst();
      // Copied before the Realm closes, so loadedWish stays usable afterwards.
      loadedWish = found == null ? null : realm.copyFromRealm(found);
      realm.close();
      if (loadedWish == null) {
        view.setTargetDate(new Date().getTime());
        view.setAmountText("0");
      } else {
        view.setWishTitle(loadedWish.getTitle());
        view.setAmountText(MoneyUtils.formatAmountTrimmed(loadedWish.getAmount()));
        view.setWishDescription(loadedWish.getDescription());
        // Stored seconds become milliseconds; zero shows the current time.
        view.setTargetDate(loadedWish.getTargetTime() == 0 ? new Date().getTime() : loadedWish.getTargetTime() * 1000);
        if (!TextUtils.isEmpty(loadedWish.getImagePath())) {
          // The full-size Uri is only kept; the form shows just the thumbnail.
          imageUri = ImageFileHelper.toContentUri(loadedWish.getImagePath());
        }
        if (!TextUtils.isEmpty(loadedWish.getThumbPath())) {
          thumbUri = ImageFileHelper.toContentUri(loadedWish.getThumbPath());
          showImage(thumbUri);
        }
      }
    }
  }

  @Override
  public void setImageUri(Uri uri) {
    this.imageUri = uri;
  }

  @Override
  public Uri getImageUri() {
    return imageUri;
  }

  @Override
  public boolean saveWish() {
    boolean hasSaved = false;
    long amount = getAmountCents();
    // Amounts are in cents. Zero or negative input, such as "0", is refused with a message and
    // nothing is written.
    if (amount <= 0) {
      view.showMessageRes(R.string.keyboard_non_minus_input);
    } else {
      String title = view.getWishTitle();
      String description = view.getWishDescription();
      Realm realm = Realm.getDefaultInstance();
      realm.beginTransaction();
      Wish wish = new Wish();
      wish.setTitle(title.trim());
      wish.setDescription(description.trim());
      // Reusing wishId makes copyToRealmOrUpdate overwrite that wish's row; an empty id gets a
      // fresh UUID.
      wish.setId(TextUtils.isEmpty(wishId) ? UUID.randomUUID().toString() : wishId);
      wish.setAmount(amount);
      // Keeps what was already deposited; a new wish starts at 0.
      wish.setAmountDeposited(loadedWish == null ? 0 : loadedWish.getAmountDeposited());
      wish.setImagePath(imageUri == null ? null : imageUri.getPath());
      wish.setThumbPath(thumbUri == null ? null : thumbUri.getPath());
      // The remote URL is cleared on every save.
      wish.setImageUrl(null);
      Number maxIndex = realm.where(Wish.class)
          .equalTo("is_delete", false)
          .equalTo("user_id", SPApplication.getCurrentUserId())
          .findAll().max("index");
      // The index is one past the highest among the user's undeleted wishes, so 4 gives 5, or 0
      // for the first wish. Edits run this too, so an edited wish also moves past the current
      // maximum, its own old index included.
      wish.setIndex(maxIndex == null ? 0 : maxIndex.intValue() + 1);
      wish.setUserId(SPApplication.getCurrentUserId());
      wish.setUpdatedAt(new Date());
      wish.setDeleted(false);
      wish.setDirty(true);
      // getTargetTimeSeconds is stored unscaled here, while loading multiplies the stored value by 1000.
      wish.setTargetTime(view.getTargetTimeSeconds());
      // Inserts the row, or replaces the row with the same primary key, inside the open
      // transaction.
      realm.copyToRealmOrUpdate(wish);
      realm.commitTransaction();
      realm.close();
      hasSaved = true;
    }
    return hasSaved;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Both requests stamp lastTime, whatever the result. Request 1002 resizes imageUri to the
    // screen size and clears both images on cancel. Request 1007 imports the picked Uri and
    // otherwise leaves the images untouched. Thumbnails use the size array from getThumbnailSize.
    if (requestCode == 1002) {
      SPApplication.lastTime = System.currentTimeMillis();
      if (resultCode == Activity.RESULT_OK) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int[] sizes = new int[2];
        sizes[0] = metrics.widthPixels;
        sizes[1] = metrics.heightPixels;
        // Recompresses the camera photo using the screen size array, such as 1080 by 1920, then
        // makes a thumbnail at the size from getThumbnailSize.
        imageUri = BitmapUtils.compressUriToAppFile(imageUri, sizes);
        int[] thumbSize = view.getThumbnailSize();
        thumbUri = BitmapUtils.compressUriToAppFile(imageUri, thumbSize);
        // A failed thumbnail also drops the full image, so the pair stays consistent.
        if (thumbUri == null) {
          //failed
          imageUri = null;
        }
      } else {
        imageUri = null;
        thumbUri = null;
      }
      // Runs on both branches: shows the new thumbnail, or clears it after a cancel or failure.
      showImage(thumbUri);
    } else if (requestCode == 1007) {
      SPApplication.lastTime = System.currentTimeMillis();
      if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int[] sizes = new int[2];
        sizes[0] = metrics.widthPixels;
        sizes[1] = metrics.heightPixels;
        // The picked Uri is written to a new file through compressUriToFile; the thumbnail step
        // matches the camera branch.
        imageUri = BitmapUtils.compressUriToFile(data.getData(), sizes);
        int[] thumbSize = view.getThumbnailSize();
        thumbUri = BitmapUtils.compressUriToAppFile(imageUri, thumbSize);
        if (thumbUri == null) {
          //failed
          imageUri = null;
        }
        // Only a successful pick updates the view; a cancel keeps the previous images.
        showImage(thumbUri);
      }
    }
  }

  /**
   * A null uri clears the thumbnail. Open and close failures are only logged.
   */
  private void showImage(Uri uri) {
    if (uri == null) {
      view.showThumbnail((Bitmap) null);
    } else {
      try {
        InputStream is = SPApplication.getInstance().getContentResolver().openInputStream(uri);
        Bitmap cache = BitmapFactory.decodeStream(is);
        view.showThumbnail(cache);
        is.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void clearPicture() {
    imageUri = null;
    thumbUri = null;
    showImage(null);
  }

  @Override
  public void usePresetPicture(Context context, int drawableId) {
    // -1 stands for no preset and clears both images; other ids are compressed from the drawable
    // resource into a new file.
    if (drawableId != -1) {
      DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
      int[] sizes = new int[2];
      sizes[0] = metrics.widthPixels;
      sizes[1] = metrics.heightPixels;
      imageUri = BitmapUtils.compressResourceToFile(context, drawableId, sizes);
      int[] thumbSize = view.getThumbnailSize();
      thumbUri = BitmapUtils.compressUriToAppFile(imageUri, thumbSize);
      // As in onActivityResult, a failed thumbnail also drops the full image.
      if (thumbUri == null) {
        //failed
        imageUri = null;
      }
    } else {
      imageUri = null;
      thumbUri = null;
    }
    showImage(thumbUri);
  }

  @Override
  public void onPictureClick() {
    // Hands imageUri to the view when one exists; otherwise shows the picture chooser.
    if (imageUri != null) {
      view.showPicDetail(imageUri);
    } else {
      view.showPicChooser();
    }
  }

  @Override
  public long getAmountCents() {
    // Parsed from the form text on each call; saveWish uses it to validate and store the amount.
    return MoneyUtils.parseToCents(view.getAmountText());
  }
}
