/*
 * Shows one bill record of the current user. saveText stores the record id, and onConfirm, which
 * onCancel also calls, looks the record up. It fills the title with the record's date, the
 * subtitle with category name and remark, and sets the category backgrounds, the memo hint and the
 * picture. Each call opens its own Realm instance and closes it on both branches; every record
 * field is read before the close, and the asynchronous image callback uses only the loaded bitmap.
 */
package com.dranevex.savingplus.presenter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.ShareCardContract;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranevex.savingplus.loader.listener.LoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.dranevex.savingplus.loader.core.download.ImageSource;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.util.DateUtils2;
import com.dranevex.savingplus.util.ImageFileHelper;
import com.dranevex.savingplus.util.ThemeUtils;

import java.io.IOException;
import java.io.InputStream;

import io.realm.Realm;

public class RecordDetailPresenter implements ShareCardContract.ShareCardPresenter {

  private ShareCardContract.ShareCardView view;
  /**
   * Empty string until saveText is called; getText returns it unchanged.
   */
  private String recordId = "";

  public RecordDetailPresenter(ShareCardContract.ShareCardView view) {
    this.view = view;
  }

  @Override
  public void onStart() {

  }

  @Override
  public void onCancel() {
    onConfirm();
  }

  @Override
  public void onConfirm() {
    Realm realm = Realm.getDefaultInstance();
    BookItemRecord record = realm.where(BookItemRecord.class)
        .equalTo("user_id", SPApplication.getCurrentUserId())
        .equalTo("is_delete", false).equalTo("id", recordId).findFirst();
    // An unknown id, or a record that is deleted or belongs to another user, shows nothing.
    if (record == null) {
      realm.close();
    } else {
      view.setTitle(DateUtils2.formatMonthDay(record.getDate()));
      view.setSubtitle(record.getCategory().getName() + " " + record.getRemark());
      view.setBackgrounds(record.getCategory().getColor(),
          ThemeUtils.createCategoryOval(record.getCategory().getIcon(), true));
      view.showHint(record.getMemo());

      // Local path first, then the remote URL; with neither, the picture is cleared.
      if (!TextUtils.isEmpty(record.getImagePath())) {
        try {
          final int[] sizes = new int[2];
          DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
          sizes[0] = (int) (metrics.widthPixels * 0.5);
          sizes[1] = (int) (metrics.heightPixels * 0.5);
          Uri uri = ImageFileHelper.toContentUri(record.getImagePath());
          // The stored path is turned into a content Uri and decoded at full size. A null bitmap
          // leaves the image unchanged, and an IOException is only logged.
          InputStream is = SPApplication.getInstance().getContentResolver().openInputStream(uri);
          Bitmap cache = BitmapFactory.decodeStream(is);
          if (cache != null) {
            view.showCroppedImage(cache, cache.getWidth(), cache.getHeight());
          }
          is.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      } else {
        if (!TextUtils.isEmpty(record.getImageUrl())) {
          int[] sizes = new int[2];
          DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
          sizes[0] = (int) (metrics.widthPixels * 0.5);
          sizes[1] = (int) (metrics.heightPixels * 0.5);
          // The requested target size is half the screen in each direction, so a 1080 by 1920
          // screen gives 540 by 960.
          ImageLoader.getInstance().loadImage(
              ImageSource.ImageScheme.RETROFIT.wrap(record.getImageUrl()),
              new ImageSize(sizes[0], sizes[1]),
              new LoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                  // A null bitmap clears the image; otherwise the bitmap's own size is passed.
                  if (loadedImage == null) {
                    view.showCroppedImage(null, 0, 0);
                  } else {
                    view.showCroppedImage(loadedImage, loadedImage.getWidth(),
                        loadedImage.getHeight());
                  }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
              });
        } else {
          view.showCroppedImage(null, 0, 0);
        }
      }
      // Closed only after every read from record, since managed objects cannot be read once their
      // Realm instance is closed.
      realm.close();
    }
  }

  @Override
  public void onAction() {

  }

  @Override
  public void onFinish() {

  }

  @Override
  public void saveText(String text) {
    this.recordId = text;
  }

  @Override
  public String getText() {
    return this.recordId;
  }
}
