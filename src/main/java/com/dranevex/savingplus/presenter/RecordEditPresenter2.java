/*
 * Backs the screen that creates or edits one ledger record and manages the categories offered for
 * it. The record is held as an unmanaged BookItemRecord. loadRecord fills it from a detached Realm
 * copy, setters and image results change it in memory, and saveRecord writes it back with
 * copyToRealmOrUpdate and hands its id to the view's result intent. The type field, outlay by
 * default, decides which categories are listed, renamed and reordered. Category edits mark rows
 * dirty, stamp the update time in seconds and call SyncManager.syncUp(4, null). Camera and gallery
 * images are compressed to screen size and then to a thumbnail, and the two resulting URIs decide
 * what a picture tap shows.
 */
package com.dranevex.savingplus.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.BudgetContract.BudgetPresenter;
import com.dranevex.savingplus.contract.BudgetContract.RecordEditView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranevex.savingplus.loader.core.download.ImageSource.ImageScheme;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.dranevex.savingplus.loader.util.ImageOptions;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.BitmapUtils;
import com.dranevex.savingplus.util.DateUtils2;
import com.dranevex.savingplus.util.ImageFileHelper;
import com.dranevex.savingplus.util.MoneyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Each Realm access opens and closes its own default instance, so no Realm is held between calls.
 * Only the edited record, the two image URIs and the type persist across calls.
 */
public class RecordEditPresenter2 implements BudgetPresenter {

    private RecordEditView view;
    /**
     * Unmanaged, so its setters work outside transactions; loadRecord replaces it with a detached
     * copy when it finds a match.
     */
    private BookItemRecord record;
    /**
     * The full-size image. Null means no picture; when it is set, onPictureClick prefers it over
     * the thumbnail.
     */
    private Uri photoUri;
    /**
     * The display-size copy, produced by compression or by loadRecord.
     */
    private Uri thumbnailUri;
    /**
     * The branches here handle income and outlay only; any other value makes moveCategory do
     * nothing and isOutlay return false.
     */
    private String type = "outlay";

    public RecordEditPresenter2(RecordEditView view) {
        this.view = view;
        record = new BookItemRecord();
        // An empty id marks the record as new. saveRecord generates a UUID only in that case, so a
        // record loaded through loadRecord keeps its id and is overwritten.
        record.setId("");
    }

    @Override
    public List getCategories() {
        return queryCategoriesByType();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onAction() {


    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void deleteCategory(String categoryId) {
        // Soft delete that looks the category up by id only, with no user, type or deleted filter.
        // The realm is closed whether or not the category exists.
        Realm realm = Realm.getDefaultInstance();
        BookCategory category = realm.where(BookCategory.class).equalTo("id", categoryId).findFirst();
        if (category != null) {
            realm.beginTransaction();
            category.setDeleted(true);
            category.setDirty(true);
            // Category update times are stored in seconds, unlike the Date-based update time that
            // saveRecord gives the record.
            category.setUpdateTime(System.currentTimeMillis() / 1000);
            realm.copyToRealmOrUpdate(category);
            realm.commitTransaction();
            SyncManager.syncUp(4, null);
        }
        realm.close();
    }

    @Override
    public boolean saveRecord() {
        // An empty input returns false without showing a message.
        String temp = view.getInputText();
        if (TextUtils.isEmpty(temp)) {
            return false;
        }
        // A trailing decimal point is dropped first, so "12." becomes "12" before parsing. Only
        // one point is removed.
        String str = temp.charAt(temp.length() - 1) == '.' ? temp.substring(0, temp.length() - 1) : temp;
        long amount = MoneyUtils.parseToCents(str);
        // Zero or negative amounts are rejected with a message, and nothing is written.
        if (amount <= 0) {
            view.showMessageRes(R.string.keyboard_non_minus_input);
            return false;
        }
        Realm realm = Realm.getDefaultInstance();
        if (TextUtils.isEmpty(record.getId())) {
            record.setId(UUID.randomUUID().toString());
        }
        record.setAmount(amount);
        // getDate defaults to now, so a record whose date was never set is saved with the current
        // time.
        record.setDate(getDate());
        record.setCategory(view.getSelectedCategory());
        record.setUserId(SPApplication.getCurrentUserId());
        record.setUpdateTime(new Date());
        record.setDirty(true);
        record.setDeleted(false);
        record.setAccountBookId(AccountBookSettings.getAccountBookId());
        // All fields are set on the unmanaged object first; the single transaction then inserts
        // the row, or overwrites the one with that id.
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(record);
        realm.commitTransaction();
        realm.close();
        Intent intent = new Intent();
        intent.putExtra("id", record.getId());
        view.finishWithResult(intent);
        return true;
    }

    @Override
    public Date getDate() {
        // While no date is set, each call returns a fresh current time rather than a stored value.
        return record.getDate() == null ? new Date() : record.getDate();
    }

    @Override
    public void setDate(Date date) {
        // A future date is ignored without notice and the previous date is kept; a date equal to
        // now is accepted.
        if (!date.after(new Date()))
            record.setDate(date);
    }

    @Override
    public void renameCategory(String categoryId, String name) {
        // this.type limits the rename to a live category of the current income/outlay type.
        if (!TextUtils.isEmpty(categoryId)) {
            Realm realm = Realm.getDefaultInstance();
            BookCategory category = realm.where(BookCategory.class)
                                         .equalTo("user_id", SPApplication.getCurrentUserId())
                                         .equalTo("type", this.type)
                                         .equalTo("id", categoryId)
                                         .equalTo("is_delete", false)
                                         .findFirst();
            if (category != null) {
                realm.beginTransaction();
                category.setName(name);
                category.setDirty(true);
                category.setUpdateTime(System.currentTimeMillis() / 1000);
                realm.commitTransaction();
                SyncManager.syncUp(4, null);
            }
            realm.close();
        }
    }

    @Override
    public void moveCategory(int fromOrder, int toOrder) {
        // Only the two known types are reordered; any other value of type leaves the order
        // unchanged.
        if ("income".equals(type)) {
            moveCategory("income", fromOrder, toOrder);
        } else if ("outlay".equals(type)) {
            moveCategory("outlay", fromOrder, toOrder);
        }
    }

    /**
     * Reorders the live categories of one type by their order field: the moved one takes
     * toPosition and those in between slide by one. Moving 2 to 5 turns orders 3 to 5 into 2 to 4
     * and sets the moved one to 5. Moving 5 to 2 turns orders 2 to 4 into 3 to 5 and sets the
     * moved one to 2.
     */
    private void moveCategory(String categoryType, int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        if (TextUtils.isEmpty(categoryType)) {
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        RealmResults<BookCategory> categories = realm.where(BookCategory.class)
                                            .equalTo("user_id", SPApplication.getCurrentUserId())
                                            .equalTo("type", categoryType)
                                            .equalTo("is_delete", false)
                                            .findAllSorted("order");

        // A detached copy is taken before the shifts, so the moved category can still be written
        // by identity after a neighbour takes its old order value.
        BookCategory fromRecord = realm.copyFromRealm(categories.where().equalTo("order", fromPosition).findFirst());

        int start, end;
        // Realm's between is inclusive, so the range covers the categories strictly between the
        // two positions plus the one at the target slot.
        if (fromPosition > toPosition) {
            start = toPosition;
            end = fromPosition - 1;
        } else {
            start = fromPosition + 1;
            end = toPosition;
        }

        RealmResults<BookCategory> orderResults = categories.where().between("order", start, end).findAllSorted("order");
        // Copying the range to plain objects keeps the loop's list stable while each write changes
        // the live results.
        List<BookCategory> orderRecords = realm.copyFromRealm(orderResults);
        int size = orderRecords.size();
        if (fromPosition < toPosition) {
            for (int i = 0; i < size; i++) {
                BookCategory record = orderRecords.get(i);
                record.setOrder(record.getOrder() - 1);
                record.setDirty(true);
                record.setUpdateTime(System.currentTimeMillis() / 1000);
                // Each shifted category is written in its own transaction.
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(record);
                realm.commitTransaction();
            }
        } else { // fromPosition > toPosition
            for (int i = 0; i < size; i++) {
                BookCategory record = orderRecords.get(i);
                record.setOrder(record.getOrder() + 1);
                record.setDirty(true);
                record.setUpdateTime(System.currentTimeMillis() / 1000);
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(record);
                realm.commitTransaction();
            }
        }

        // Written last, after the neighbours have moved out of toPosition.
        fromRecord.setOrder(toPosition);
        fromRecord.setDirty(true);
        fromRecord.setUpdateTime(System.currentTimeMillis() / 1000);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(fromRecord);
        realm.commitTransaction();
        realm.close();
        // One sync call follows the whole move rather than one per shifted row.
        SyncManager.syncUp(4, null);
    }

    @Override
    public void onPictureClick() {
        // The full image is preferred, then the thumbnail; with neither, the chooser opens.
        if (photoUri != null) {
            view.showPicDetail(photoUri);
        } else if (thumbnailUri != null) {
            view.showPicDetail(thumbnailUri);
        } else {
            view.showPicChooser();
        }
    }

    @Override
    public void takePhoto() {
        try {
            // This creates the target file for the camera. If creation throws, photoUri keeps its
            // previous value and the preview is not started.
            photoUri = ImageFileHelper.getFileUri(ImageFileHelper.createImageFile());
            view.startCamera(photoUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    @Override
    public void saveImage(Uri originUri, boolean isProperImage) {
        // The URI is kept even when isProperImage is false, but in that case no thumbnail is
        // built.
        photoUri = originUri;
        if (isProperImage && photoUri != null) {

            int[] thumbSize = new int[2];
            view.fillThumbnailSize(thumbSize);
            // The view fills thumbSize before it is used. A null result clears photoUri and leaves
            // the record's paths as they were.
            Uri resultUri = BitmapUtils.compressUriToAppFile(originUri, thumbSize);
            if (resultUri == null) {
                photoUri = null;
            } else {
                // This branch stores the paths with getPath, while the activity-result branches
                // store the URIs' toString.
                record.setPicPath(photoUri.getPath());
                record.setPicThumbPath(resultUri.getPath());
                view.showThumbnail(resultUri);
            }
        }
    }

    @Override
    public String getDateText() {
        return DateUtils2.formatMonthDay(getDate());
    }

    /**
     * Returns null when type is null; otherwise it returns the user's live categories of the
     * current type, sorted by order.
     */
    public RealmResults<BookCategory> queryCategoriesByType() {
        RealmResults<BookCategory> records = null;
        if (type != null) {
            Realm realm = Realm.getDefaultInstance();
            records = realm.where(BookCategory.class)
                           .equalTo("user_id", SPApplication.getCurrentUserId())
                           .equalTo("type", type)
                           .equalTo("is_delete", false)
                           .findAllSorted("order");
            realm.close();
        }
        return records;
    }

    @Override
    public boolean isOutlay() {
        return "outlay".equals(type);
    }

    @Override
    public void removePicture() {
        // Clearing both URIs makes onPictureClick fall back to the picker (showPicChooser).
        photoUri = null;
        thumbnailUri = null;
        record.setPicPath((String) null);
        record.setPicThumbPath(null);
        record.setImageKey(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 相机
        if (requestCode == 1002) {
            SPApplication.lastTime = System.currentTimeMillis();
            if (resultCode == Activity.RESULT_OK) {

                if (photoUri != null) {

                    // 首先压缩一次相机返回的图片
                    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                    // The capture is first compressed into an app file bounded by the screen's
                    // height and width. The thumbnail is then built from that compressed copy, not
                    // from the raw capture.
                    photoUri = BitmapUtils.compressUriToAppFile(photoUri, new int[]{metrics.heightPixels, metrics
                            .widthPixels});
                    if (photoUri != null) {
                        int[] thumbSize = new int[2];
                        view.fillThumbnailSize(thumbSize);
                        thumbnailUri = BitmapUtils.compressUriToAppFile(photoUri, thumbSize); // 压缩显示用的缩略图
                        // On thumbnail failure, both stored paths are cleared and the view is told
                        // to show no thumbnail, while thumbnailUri itself stays null.
                        if (thumbnailUri == null) {
                            // 压缩该图片失败
                            photoUri = null;
                            record.setPicPath((String) null);
                            record.setPicThumbPath(null);
                            view.showThumbnail((Uri) null);
                        } else {
                            // In the camera branch, the record stores the full URI strings for
                            // both images.
                            record.setPicPath(photoUri.toString());
                            record.setPicThumbPath(thumbnailUri.toString());
                            view.showThumbnail(thumbnailUri);
                        }
                    }
                }
            } else {
                // A cancelled capture drops the file URI prepared in takePhoto.
                photoUri = null;
            }
        }
        else if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                // For 1004, the result's id extra is passed to the view as the category to select.
                String parentId = data.getStringExtra("id");
                if (!TextUtils.isEmpty(parentId)) {
                    view.selectCategory(parentId);
                }
            }
        }
        // 从系统相册选取回来
        else if (requestCode == 1007) {
            SPApplication.lastTime = System.currentTimeMillis();
            // A missing intent or data URI is treated like a cancel and clears photoUri.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                // The gallery image goes through compressUriToFile, while the thumbnail step below
                // uses compressUriToAppFile, as in the camera branch.
                photoUri = BitmapUtils.compressUriToFile(data.getData(), new int[]{metrics
                        .heightPixels, metrics.widthPixels});
                if (photoUri != null) {
                    int[] thumbSize = new int[2];
                    view.fillThumbnailSize(thumbSize);
                    thumbnailUri = BitmapUtils.compressUriToAppFile(photoUri, thumbSize); // 压缩显示用的缩略图
                    if (thumbnailUri == null) {
                        // 压缩该图片失败
                        photoUri = null;
                        record.setPicPath((String) null);
                        record.setPicThumbPath(null);
                        view.showThumbnail((Uri) null);
                    } else {
                        record.setPicPath(photoUri.toString());
                        record.setPicThumbPath(thumbnailUri.toString());
                        view.showThumbnail(thumbnailUri);
                    }
                }
            } else {
                photoUri = null;
            }
        }
    }

    @Override
    public Uri getImageUri() {
        return photoUri;
    }

    @Override
    public String getCategoryId() {
        return record.getCategory().getId();
    }

    @Override
    public String getAmountText() {
        return record.formatAmount(false);
    }

    @Override
    public String getDescription() {
        return record.getDescription();
    }

    /**
     * The id is set before the lookup, so if no record matches, saveRecord later saves a new
     * record under this id instead of a UUID.
     */
    @Override
    public void loadRecord(String recordId) {
        if (!TextUtils.isEmpty(recordId)) {
            record.setId(recordId);
            Realm realm = Realm.getDefaultInstance();
            BookItemRecord temp = realm.where(BookItemRecord.class)
                                      .equalTo("is_delete", false)
                                      .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                                      .equalTo("user_id", SPApplication.getCurrentUserId())
                                      .equalTo("id", recordId)
                                      .findFirst();
            if (temp != null) {
                // The detached copy replaces the working record, so later setters need no
                // transaction. type follows the loaded category, so the category list matches the
                // record.
                record = realm.copyFromRealm(temp);
                type = record.getCategory().getType();
                if (!TextUtils.isEmpty(temp.getPicPath())) {
                    photoUri = ImageFileHelper.toContentUri(temp.getPicPath());
                }
                // Unlike the picture path, the thumbnail path is converted without an emptiness
                // check. A null result combined with a stored image key triggers the fallback
                // below.
                thumbnailUri = ImageFileHelper.toContentUri(temp.getPicThumbPath());
                if (thumbnailUri == null && !TextUtils.isEmpty(temp.getImageKey())) {
                    try {
                        // The fallback loads the keyed image synchronously at 100 by 100,
                        // re-encodes it as JPEG at quality 90 into a new image file and uses that
                        // file's URI. An IOException leaves thumbnailUri null.
                        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(ImageScheme.RETROFIT.wrap(record.getImageKey()),
                                                                       new ImageSize(
                                                                               100,
                                                                               100),
                                                                       ImageOptions.createCacheInMemoryOptions());

                        if (bitmap != null) {
                            File output = ImageFileHelper.createImageFile();
                            FileOutputStream stream = new FileOutputStream(output);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                            stream.close();
                            thumbnailUri = ImageFileHelper.getFileUri(output);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The view is refilled whether or not a record was found.
            view.showRecord();
            realm.close();
        }
    }

    @Override
    public void setDescription(String description) {
        // The icon is "pen1" for a blank description and "pen2" otherwise. The description is
        // stored trimmed.
        if (TextUtils.isEmpty(description.trim())) {
            view.setDescriptionIcon("pen1");
        } else {
            view.setDescriptionIcon("pen2");
        }
        record.setDescription(description.trim());
    }

    @Override
    public void setType(String type) {
        // Changing type switches which categories queryCategoriesByType, renameCategory and
        // moveCategory act on. It does not change the category of the loaded record.
        this.type = type;
    }
}
