/*
 * Keeps the local Realm copies of cash flow records, wishes, categories and account books in step
 * with a server, using Retrofit requests wrapped in RxJava 1 chains. Uploads pick the logged-in
 * user's rows flagged is_dirty, post them as signed JSON lists, and clear the flag on rows the
 * server confirms. Pulls fetch server rows and write them in when they are new, or when they carry
 * a later update time than the local copy, then tell listeners through a local broadcast. Image
 * uploads store the returned image_key and mark the row dirty, so a later record upload carries
 * the key to the server. Static busy flags allow one request chain per record type in each
 * direction, and an invalid_session answer clears the user and broadcasts login_status_changed.
 * The remaining static methods seed built-in books and categories under user id -1 and move such
 * rows to the logged-in user.
 */
package com.dranevex.savingplus.sync;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dranevex.savingplus.loader.util.IoUtils;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.defaults.CategoryLists;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.model.Wish;
import com.dranevex.savingplus.retrofit.AccountingApi;
import com.dranevex.savingplus.retrofit.CommonResult;
import com.dranevex.savingplus.retrofit.ImageApi;
import com.dranevex.savingplus.util.BitmapUtils;
import com.dranevex.savingplus.util.DateUtils2;
import com.dranevex.savingplus.util.ImageFileHelper;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.util.SharedPrefs;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyncManager {

    /**
     * Busy flags for the four upload chains. Each upload method checks its flag first and answers
     * onBusy instead of sending while it is set, and the subscriber clears it in onCompleted or
     * onError. Being static, the guard covers every caller in the process, not just one screen.
     */
    private static boolean cashFlowUploading = false;
    private static boolean wishUploading = false;
    private static boolean categoryUploading = false;
    private static boolean accountBookUploading = false;

    /**
     * Busy flags for the four pull chains, used the same way as the upload flags. The pull methods
     * do not set them before building the request; they are set from doOnSubscribe when the
     * request is subscribed and cleared when the subscriber completes or fails.
     */
    private static boolean cashFlowPulling = false;
    private static boolean wishPulling = false;
    private static boolean categoryPulling = false;
    private static boolean accountBookPulling = false;

    /**
     * Paging state for the cash flow pull chain. pullCashFlowPage sets it true before each
     * request, handleResponse sets it false when a page comes back short or unusable, and
     * onCompleted reads it to choose between requesting pageIndex + 1 and finishing. It is shared
     * by all pages of the chain, so it only has meaning between one request and its completion.
     */
    private static boolean hasMorePages = true;
    /**
     * Reset by pullCashFlows at the start of a chain and set by handleResponse whenever a page
     * writes a record; the last page reads it to decide whether to send book_items_changed once
     * for the whole chain. pullAccountBooks declares a local variable with the same name, so
     * account book pulls leave this field alone.
     */
    private static boolean booksChanged = false;

    /**
     * syncType is a bit mask: 1 cash flows, 2 wishes, 4 categories, 8 account books. For example,
     * 5 (1|4) uploads cash flows and categories, and 15 uploads all four. Each selected type
     * reports to the same callback on its own, so with 5 the callback can get two onSuccess calls,
     * or one onSuccess and one onError. When no user is logged in nothing runs and the callback
     * gets no call.
     */
    public static void syncUp(int syncType, UploadCallback uploadCallback) {
        if (!SPApplication.isLoggedIn()) return;
        if ((syncType & 1) == 1) {
            uploadCashFlows(uploadCallback);
        }
        if ((syncType & 2) == 2) {
            uploadWishes(uploadCallback);
        }
        if ((syncType & 4) == 4) {
            uploadCategories(uploadCallback);
        }
        if ((syncType & 8) == 8) {
            uploadAccountBooks(uploadCallback);
        }
    }

    /**
     * Uploads the pictures of up to 10 wishes that have a pic_path but no image_key yet, as one
     * independent Rx chain per wish with no busy flag and no callback. Each chain reads the file
     * on an io thread, shrinks large bitmaps, sends the bytes Base64 encoded, and on an ok answer
     * stores the image_key and marks the wish dirty, so the next uploadWishes sends the key along
     * with the wish. Failures are dropped; the wish keeps its empty key and matches again on a
     * later call as long as it stays clean.
     */
    public static void uploadWishImages() {
        // Caps one call at 10 image uploads; with 14 candidates the first 10 of the unsorted
        // results go now and the other 4 wait for a later call.
        int maxUpload = 10;
        Realm realm = Realm.getDefaultInstance();
        // Only clean wishes are chosen: a dirty wish is still waiting for uploadWishes, and a wish
        // whose image was just uploaded stays dirty until that upload clears it, by which time it
        // has an image_key, so its image is not sent twice. The grouped condition treats an empty
        // and a null image_key alike as missing.
        RealmResults<Wish> wishes = realm.where(Wish.class)
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .equalTo("is_dirty", false)
                .beginGroup()
                .isEmpty("image_key")
                .or()
                .isNull("image_key")
                .endGroup()
                .isNotEmpty("pic_path")
                .isNotNull("pic_path")
                .findAll();
        int count = wishes.size() > maxUpload ? maxUpload : wishes.size();
        // Detached copies are taken because the Realm closes on the next line and the wishes are
        // read later on io threads; objects bound to a Realm instance cannot be used after it
        // closes or from another thread.
        List<Wish> uploadRecords = realm.copyFromRealm(wishes.subList(0, count));
        realm.close();
        for (int i = 0; i < count; i++) {
            // The id is captured on its own because the main thread handler must find the live
            // wish again by id rather than use the detached copy.
            final Wish wishToUpload = uploadRecords.get(i);
            final String wishId = wishToUpload.getId();
            // Each wish gets its own chain on the io scheduler, so the uploads run concurrently
            // and one failure does not stop the others.
            Observable.just(wishToUpload)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<Wish, byte[]>() {
                        @Override
                        public byte[] call(Wish wish) {
                            byte[] data = null;
                            // When toContentUri gives no Uri the method returns null, and the
                            // flatMap step below then builds no upload for this wish.
                            Uri originalUri = ImageFileHelper.toContentUri(wish.getPicPath());
                            if (originalUri != null) {
                                InputStream inputStream = null;
                                try {
                                    inputStream = new BufferedInputStream(SPApplication.getInstance().getContentResolver().openInputStream(originalUri));
                                    // Marks the start so the same stream can be decoded up to
                                    // three times: a full decode, a bounds-only decode and a
                                    // sampled decode, each after reset. The read limit is the byte
                                    // count available() reports at this point; a reset that cannot
                                    // return to the mark throws IOException, which the catch below
                                    // turns into an empty result.
                                    inputStream.mark(inputStream.available());
                                    // The full-size decode is kept only when the bitmap is 100KB
                                    // or smaller; a larger one is replaced by the sampled decode
                                    // below. A null result means the stream could not be decoded,
                                    // and the method returns null.
                                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                    if (bitmap != null) {
                                        if (BitmapUtils.getBitmapByteCount(bitmap) > 100 * 1024) { // 大于100KB再压缩
                                            // Passed as the padding argument of decodeStream; its
                                            // values are not read afterwards.
                                            Rect reac = new Rect(0, 0, 0, 0);
                                            BitmapFactory.Options opts = new BitmapFactory.Options();
                                            opts.inJustDecodeBounds = true; //只会将图片的长宽放到options里
                                            // Rewinds to the marked start; without it the bounds
                                            // decode would begin where the first full decode
                                            // stopped reading.
                                            inputStream.reset();
                                            BitmapFactory.decodeStream(inputStream, reac, opts);
                                            opts.inJustDecodeBounds = false;
                                            int screenSizes[] = new int[2];
                                            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
                                            screenSizes[0] = displayMetrics.widthPixels;
                                            screenSizes[1] = displayMetrics.heightPixels;
                                            // BitmapUtils.calculateInSampleSize receives the
                                            // image's width and height from the bounds decode and
                                            // the screen size in pixels from the system Resources,
                                            // and the decoder then shrinks each side by the
                                            // returned factor.
                                            opts.inSampleSize = BitmapUtils.calculateInSampleSize(opts.outWidth, opts.outHeight,
                                                    screenSizes[0], screenSizes[1]);
                                            inputStream.reset();
                                            bitmap = BitmapFactory.decodeStream(inputStream, reac, opts);
                                            // If the sampled decode fails, data is still null and
                                            // the method returns before compressing, so nothing is
                                            // uploaded for this wish.
                                            if (bitmap == null) return data;
                                        }
                                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                        // PNG is lossless, so the quality value 100 does not
                                        // change the output; the byte size follows the pixel
                                        // count, which is why the sampled decode is what keeps
                                        // large pictures small.
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                        data = outputStream.toByteArray();
                                        outputStream.close();
                                        inputStream.close();
                                        // Recycles the bitmap that was compressed: the sampled one
                                        // for large pictures, otherwise the first full decode.
                                        BitmapUtils.recycle(bitmap);
                                    }
                                    // Returns null when the first decode produced no bitmap and
                                    // the PNG bytes otherwise; the finally block still runs on
                                    // this return.
                                    return data;
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Runs on every path, including the early returns and the
                                    // caught exceptions, so the stream is closed even when
                                    // decoding throws.
                                    IoUtils.closeQuietly(inputStream);
                                }
                                // Reached only after one of the caught exceptions; an empty array,
                                // like null, makes the next step skip the upload.
                                data = new byte[0];
                            }
                            return data;
                        }
                    })
                    .flatMap(new Func1<byte[], Observable<CommonResult>>() {
                        @Override
                        public Observable<CommonResult> call(byte[] bytes) {
                            Observable<CommonResult> commonResultObservable = null;
                            // Only a non-empty byte array is sent; the image goes as a single
                            // Base64 string under the key image, inside the signed parameter map.
                            if (bytes != null && bytes.length != 0) {
                                commonResultObservable = RetrofitClient.getRxRetrofit()
                                        .create(ImageApi.class)
                                        .uploadImage(new RetrofitClient.SignedRequestBuilder()
                                                .put("image", Base64.encodeToString(bytes, Base64.DEFAULT))
                                                .toSignedMap());
                            }
                            return commonResultObservable;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // ignore
                        }

                        @Override
                        public void onNext(CommonResult commonResult) {
                            handleResponse(commonResult);
                        }

                        private void handleResponse(CommonResult commonResult) {
                            // Only an ok answer that carries an image_key writes anything; any
                            // other answer leaves the wish unchanged, so a later uploadWishImages
                            // call tries it again.
                            if (commonResult != null && "ok".equals(commonResult.status)
                                    && commonResult.data != null) {
                                JsonElement imageKeyElement = commonResult.data.get("image_key");
                                if (imageKeyElement != null) {
                                    String imageKey = imageKeyElement.getAsString();
                                    Realm realm = Realm.getDefaultInstance();
                                    // Looked up again by id in a fresh main thread instance, since
                                    // the object in the chain is a detached copy; if the wish was
                                    // removed in the meantime nothing is written.
                                    Wish wish = realm.where(Wish.class)
                                            .equalTo("id", wishId)
                                            .findFirst();
                                    if (wish != null) {
                                        realm.beginTransaction();
                                        wish.setImageKey(imageKey);
                                        // Marking the wish dirty and moving its update time makes
                                        // uploadWishes include it with the new image_key, and
                                        // keeps it out of the image query above until that upload
                                        // clears the flag.
                                        wish.setDirty(true);
                                        wish.setUpdateTime(new Date());
                                        realm.commitTransaction();
                                    }
                                    // Closes the instance opened for this one answer.
                                    realm.close();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Same read, shrink and upload chain as uploadWishImages, for cash flow records. Deleted
     * records are left out, and there is no cap, so every matching record starts its own chain in
     * a single call.
     */
    public static void uploadCashFlowImages() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<BookItemRecord> records = realm
                .where(BookItemRecord.class)
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .equalTo("is_dirty", false)
                .equalTo("is_delete", false)
                .beginGroup()
                .isEmpty("image_key")
                .or()
                .isNull("image_key")
                .endGroup()
                .isNotEmpty("pic_path")
                .isNotNull("pic_path")
                .findAll();
        // Copies every matching record, because the Realm closes on the next line and the records
        // are read later on io threads.
        List<BookItemRecord> uploadRecords = realm.copyFromRealm(records);
        realm.close();
        for (int i = 0; i < uploadRecords.size(); i++) {
            final BookItemRecord recordToUpload = uploadRecords.get(i);
            final String recordId = recordToUpload.getId();
            Observable.just(recordToUpload)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<BookItemRecord, byte[]>() {
                        @Override
                        public byte[] call(BookItemRecord record) {
                            byte[] data = null;
                            Uri originalUri = ImageFileHelper.toContentUri(record.getPicPath());
                            if (originalUri != null) {
                                InputStream inputStream = null;
                                try {
                                    inputStream = new BufferedInputStream(
                                            SPApplication.getInstance().getContentResolver().openInputStream(originalUri));
                                    // Same mark and reset sequence as the wish image chain, with
                                    // the same 100KB threshold and the same screen-based sample
                                    // size.
                                    inputStream.mark(inputStream.available());
                                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                    if (bitmap != null) {
                                        if (BitmapUtils.getBitmapByteCount(bitmap) > 100 * 1024) { // 大于100KB再压缩
                                            Rect reac = new Rect(0, 0, 0, 0);
                                            BitmapFactory.Options opts = new BitmapFactory.Options();
                                            opts.inJustDecodeBounds = true; //只会将图片的长宽放到options里
                                            inputStream.reset();
                                            BitmapFactory.decodeStream(inputStream, reac, opts);
                                            opts.inJustDecodeBounds = false;
                                            int screenSizes[] = new int[2];
                                            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
                                            screenSizes[0] = displayMetrics.widthPixels;
                                            screenSizes[1] = displayMetrics.heightPixels;
                                            opts.inSampleSize = BitmapUtils.calculateInSampleSize(opts.outWidth, opts.outHeight,
                                                    screenSizes[0], screenSizes[1]);
                                            inputStream.reset();
                                            bitmap = BitmapFactory.decodeStream(inputStream, reac, opts);
                                            if (bitmap == null) return data;
                                        }
                                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                        data = outputStream.toByteArray();
                                        outputStream.close();
                                        inputStream.close();
                                        BitmapUtils.recycle(bitmap);
                                    }
                                    return data;
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                } finally {
                                    IoUtils.closeQuietly(inputStream);
                                }
                                // Reached only after a caught exception; the empty array stops the
                                // upload for this record.
                                data = new byte[0];
                            }
                            return data;
                        }
                    })
                    .flatMap(new Func1<byte[], Observable<CommonResult>>() {
                        @Override
                        public Observable<CommonResult> call(byte[] bytes) {
                            Observable<CommonResult> commonResultObservable = null;
                            // No request is made for a null or empty result, so an unreadable
                            // picture leaves the record without an image_key and it matches the
                            // query again next time.
                            if (bytes != null && bytes.length != 0) {
                                commonResultObservable = RetrofitClient.getRxRetrofit()
                                        .create(ImageApi.class)
                                        .uploadImage(new RetrofitClient.SignedRequestBuilder()
                                                .put("image", Base64.encodeToString(bytes, Base64.DEFAULT))
                                                .toSignedMap());
                            }
                            return commonResultObservable;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // ignore
                        }

                        @Override
                        public void onNext(CommonResult commonResult) {
                            handleResponse(commonResult);
                        }

                        private void handleResponse(CommonResult commonResult) {
                            if (commonResult != null && "ok".equals(commonResult.status)
                                    && commonResult.data != null) {
                                JsonElement imageKeyElement = commonResult.data.get("image_key");
                                if (imageKeyElement != null) {
                                    String imageKey = imageKeyElement.getAsString();
                                    Realm realm = Realm.getDefaultInstance();
                                    // Found again by id in a main thread instance because the
                                    // chain carried a detached copy; a record removed meanwhile is
                                    // skipped.
                                    BookItemRecord bookItemRecord = realm.where(BookItemRecord.class)
                                            .equalTo("id", recordId)
                                            .findFirst();
                                    if (bookItemRecord != null) {
                                        realm.beginTransaction();
                                        // Setting the key and marking the record dirty lets
                                        // uploadCashFlows send image_key with the record; the
                                        // dirty flag also keeps it out of the image query until
                                        // that upload clears it.
                                        bookItemRecord.setImageKey(imageKey);
                                        bookItemRecord.setUpdateTime(new Date());
                                        bookItemRecord.setDirty(true);
                                        realm.commitTransaction();
                                    }
                                    realm.close();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sends at most 20 dirty wishes per request, then calls itself again whenever a full batch
     * went out. With 45 dirty wishes the rounds carry 20, 20, then 5, and because 5 < 20 the last
     * round ends with onSuccess. A later round only sees different wishes because handleResponse
     * cleared is_dirty on the accepted ones; a wish the server does not accept stays dirty and is
     * picked again, and a full round that cleared none ends like a short one. With no dirty wishes
     * an empty wish_list is still sent, and completion reports onSuccess.
     */
    private static void uploadWishes(final UploadCallback uploadCallback) {
        // A running wish upload makes this call answer onBusy and return; the running chain keeps
        // its own callback, so this caller hears nothing more from it.
        if (wishUploading) {
            if (uploadCallback != null) {
                uploadCallback.onBusy();
            }
        } else {
            wishUploading = true;
            // Batch size; onCompleted compares it with dirtyList.size() to decide whether another
            // round is needed.
            final int batch = 20;
            Realm realm = Realm.getDefaultInstance();
            // Sorted by update time, so a backlog is sent oldest change first.
            final RealmResults<Wish> recordsDirty = realm.where(Wish.class)
                    .equalTo("user_id", SPApplication.getCurrentUserId())
                    .equalTo("is_dirty", true)
                    .findAllSorted("update_time");
            int count = recordsDirty.size() > batch ? batch : recordsDirty.size();
            // The first count results of the sorted query; with 7 dirty wishes count is 7, with 30
            // it is 20 and the other 10 go in the next round.
            final List<Wish> dirtyList = recordsDirty.subList(0, count);
            JsonArray jsonArray = new JsonArray();
            for (Wish wish : dirtyList) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("wish_code", wish.getId());
                jsonObject.addProperty("title", wish.getTitle());
                jsonObject.addProperty("cost", wish.getCost());
                jsonObject.addProperty("description", wish.getDescription());
                jsonObject.addProperty("image_key", wish.getImageKey());
                // status is 1 for a realized wish and 0 otherwise; pullWishes maps it back the
                // same way.
                jsonObject.addProperty("status", wish.isRealized() ? 1 : 0);
                // Deleted wishes are not filtered out, so deletions reach the server as is_deleted
                // 1.
                jsonObject.addProperty("is_deleted", wish.isDeleted() ? 1 : 0);
                jsonObject.addProperty("sequence_number", wish.getSequenceNumber());
                // A wish with no update time is stamped with the current time in the request only;
                // the stored value stays null.
                jsonObject.addProperty("client_updated_at", DateUtils2.formatDateTime(wish.getUpdateTime() == null ? new Date() : wish.getUpdateTime()));
                // Both dates are sent as stored, and pullWishes reads them back as longs.
                jsonObject.addProperty("scheduled_date", wish.getScheduledDate());
                jsonObject.addProperty("realize_date", wish.getRealizeDate());

                jsonArray.add(jsonObject);
            }

            // One request carries the whole batch under wish_list; the server answers per wish
            // inside data.result.
            RetrofitClient.getRxRetrofit()
                    .create(AccountingApi.class)
                    .updateWish(new RetrofitClient.SignedRequestBuilder()
                            .putJsonElement("wish_list", jsonArray)
                            .toSignedMap())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // The busy flag is set at the check above and again from this callback.
                            // It is cleared in onCompleted and onError.
                            wishUploading = true;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonResult>() {
                        // Belongs to this round's subscriber, so each round starts false;
                        // handleResponse sets it when it clears a wish, and onCompleted reads it
                        // afterwards because onNext always comes before onCompleted.
                        private boolean cleared;

                        @Override
                        public void onCompleted() {
                            // Cleared before the next round so the recursive uploadWishes call
                            // passes its busy check.
                            wishUploading = false;
                            // A batch of exactly 20 that cleared a wish means more may be waiting. If
                            // nothing is left, the next round sends an empty list and then reports onSuccess.
                            if (dirtyList.size() < batch || !cleared) {
                                if (uploadCallback != null) {
                                    uploadCallback.onSuccess();
                                }
                            } else { // 用户数据多，没有传完，继续传
                                uploadWishes(uploadCallback);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error ends the chain: the flag is cleared and no further round
                            // starts, even when more wishes are dirty.
                            wishUploading = false;
                            if (uploadCallback != null) {
                                uploadCallback.onError(e);
                            }
                        }

                        @Override
                        public void onNext(CommonResult commonResult) {
                            handleResponse(commonResult);
                        }

                        private void handleResponse(CommonResult commonResult) {
                            if (commonResult == null) {
                                return;
                            }
                            // An expired session logs the user out and informs listeners by local
                            // broadcast; no wish is cleared, so cleared stays false and
                            // onCompleted then reports onSuccess.
                            if ("invalid_session".equals(commonResult.status)) {
                                // logout and refresh
                                SPApplication.clearUser();
                                LocalBroadcastManager.getInstance(SPApplication.getInstance())
                                        .sendBroadcast(new Intent("login_status_changed"));
                            } else if ("ok".equals(commonResult.status)) {
                                if (commonResult.data != null) {
                                    JsonElement resultElement = commonResult.data.get("result");
                                    if (resultElement != null && resultElement.isJsonObject()) {
                                        Realm realm = Realm.getDefaultInstance();
                                        // data.result maps each wish id to a boolean; only entries
                                        // whose value is true clear a wish, and an id with no
                                        // local wish is skipped.
                                        Set<Map.Entry<String, JsonElement>> entrySet = resultElement.getAsJsonObject().entrySet();
                                        for (Map.Entry<String, JsonElement> entry : entrySet) {
                                            if (entry.getValue().getAsBoolean()) {
                                                Wish wish = realm.where(Wish.class)
                                                        .equalTo("id", entry.getKey())
                                                        .findFirst();
                                                if (wish != null) {
                                                    // Each accepted wish is written in its own
                                                    // transaction.
                                                    realm.beginTransaction();
                                                    wish.setDirty(false); // 成功上传后，认为不是脏数据
                                                    // The update time moves to now, so a later pull
                                                    // overwrites this wish only when the server copy
                                                    // carries a later client_updated_at.
                                                    wish.setUpdateTime(new Date());
                                                    cleared = true;
                                                    realm.commitTransaction();
                                                }
                                            }
                                        }
                                        realm.close();
                                    }
                                }
                            }
                        }
                    });
            // Closing here is possible because every field was already copied into jsonArray; the
            // subscriber opens its own instance when the answer arrives.
            realm.close();
        }
    }

    /**
     * Uploads dirty cash flow records in rounds of at most 20, in the same way as uploadWishes,
     * but only when there is something to send: with no dirty record no request is made, the flag
     * stays false and the callback receives no call.
     */
    private static void uploadCashFlows(final UploadCallback uploadCallback) {
        if (cashFlowUploading) {
            if (uploadCallback != null) {
                uploadCallback.onBusy();
            }
        } else {
            Realm realm = Realm.getDefaultInstance();
            final RealmResults<BookItemRecord> recordsDirty = realm.where(BookItemRecord.class)
                    .equalTo("user_id", SPApplication.getCurrentUserId())
                    .equalTo("is_dirty", true)
                    .findAllSorted("update_time");
            if (recordsDirty.size() > 0) {
                // The busy flag is set only when a request will really go out.
                cashFlowUploading = true;
                int count = recordsDirty.size() > 20 ? 20 : recordsDirty.size();
                final List<BookItemRecord> dirtyList = recordsDirty.subList(0, count);
                // This is the batch size captured for onCompleted. A value of 20 triggers another
                // round if the answer cleared a record.
                final int realCount = count;
                JsonArray jsonArray = new JsonArray();
                for (BookItemRecord record : dirtyList) {
                    JsonObject jsonObject = new JsonObject();
                    // Each record is sent with its id as cash_flow_code; pullCashFlowPage matches
                    // incoming records to local ones by the same code.
                    jsonObject.addProperty("cash_flow_code", record.getId());
                    jsonObject.addProperty("amount", record.getAmount());
                    if (record.getCategory() != null) {
                        // With a category, flow_type is 0 for an outlay category and 1 for any
                        // other type, and the category's own code is sent with it.
                        jsonObject.addProperty("flow_type", "outlay".equals(record.getCategory().getType()) ? 0 : 1); // 1==income, 0==expense
                        jsonObject.addProperty("category_code", record.getCategory().getCategoryCode());
                    } else {
                        jsonObject.addProperty("flow_type", 0); // 1==income, 0==expense
                        // Without a category the record is sent as an expense in the first
                        // built-in expense category, whose id is built as key plus -outlay, the
                        // same form seedCategories uses.
                        jsonObject.addProperty("category_code", CategoryLists.EXPENSE_TYPE_KEYS.get(0) + "-outlay");
                    }
                    jsonObject.addProperty("description", record.getDescription());
                    // A missing account book code is sent as an empty string rather than left out.
                    jsonObject.addProperty("account_book_code", record.getAccountBookCode() == null ? "" : record.getAccountBookCode());
                    jsonObject.addProperty("is_deleted", record.isDeleted() ? 1 : 0);
                    jsonObject.addProperty("image_key", record.getImageKey());
                    jsonObject.addProperty("spent_at", DateUtils2.formatDateTime(record.getSpentAt()));
                    // A null update time is replaced by the current time in the request only.
                    if (record.getUpdateTime() != null) {
                        jsonObject.addProperty("client_updated_at", DateUtils2.formatDateTime(record.getUpdateTime()));
                    } else {
                        jsonObject.addProperty("client_updated_at", DateUtils2.formatDateTime(new Date()));
                    }
                    // Links the record to a wish; the value is sent as stored.
                    jsonObject.addProperty("wish_code", record.getWishCode());

                    jsonArray.add(jsonObject);
                }

                // One request carries the batch under cash_flow_list; the server answers per
                // record inside data.result.
                RetrofitClient.getRxRetrofit()
                        .create(AccountingApi.class)
                        .updateCashFlow(new RetrofitClient.SignedRequestBuilder()
                                .putJsonElement("cash_flow_list", jsonArray)
                                .toSignedMap())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                cashFlowUploading = true;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<CommonResult>() {
                            // Per round, like the wish upload: set when handleResponse clears at
                            // least one record, read by onCompleted afterwards.
                            private boolean cleared;

                            @Override
                            public void onCompleted() {
                                // Cleared first so a follow-up round passes the busy check.
                                cashFlowUploading = false;
                                if (realCount < 20 || !cleared) {
                                    if (uploadCallback != null) {
                                        uploadCallback.onSuccess();
                                    }
                                } else { // 用户数据多，没有传完，继续传
                                    uploadCashFlows(uploadCallback);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // An error stops the rounds; records that are still dirty go out
                                // on the next syncUp.
                                cashFlowUploading = false;
                                if (uploadCallback != null) {
                                    uploadCallback.onError(e);
                                }
                            }

                            @Override
                            public void onNext(CommonResult commonResult) {
                                handleResponse(commonResult);
                            }

                            private void handleResponse(CommonResult commonResult) {
                                if (commonResult == null) {
                                    return;
                                }
                                if ("invalid_session".equals(commonResult.status)) {
                                    // logout and refresh
                                    SPApplication.clearUser();
                                    LocalBroadcastManager.getInstance(SPApplication.getInstance())
                                            .sendBroadcast(new Intent("login_status_changed"));
                                } else if ("ok".equals(commonResult.status)) {
                                    if (commonResult.data != null) {
                                        // data.result maps record ids to booleans; only true
                                        // entries that match a local record are cleared.
                                        JsonElement resultElement = commonResult.data.get("result");
                                        if (resultElement != null && resultElement.isJsonObject()) {
                                            Realm realm = Realm.getDefaultInstance();
                                            Set<Map.Entry<String, JsonElement>> entrySet = resultElement.getAsJsonObject().entrySet();
                                            for (Map.Entry<String, JsonElement> entry : entrySet) {
                                                if (entry.getValue().getAsBoolean()) {
                                                    BookItemRecord bookItemRecord = realm.where(BookItemRecord.class)
                                                            .equalTo("id", entry.getKey())
                                                            .findFirst();
                                                    if (bookItemRecord != null) {
                                                        realm.beginTransaction();
                                                        // Unlike the wish upload, the update time is left as
                                                        // it was when the record is cleared.
                                                        bookItemRecord.setDirty(false); // 成功上传后，认为不是脏数据
                                                        cleared = true;
                                                        realm.commitTransaction();
                                                    }
                                                }
                                            }
                                            // Closes the instance opened for this answer.
                                            realm.close();
                                        }
                                    }
                                }
                            }
                        });
            }
            // Closed whether or not a request was made; the request already holds the serialized
            // records.
            realm.close();
        }
    }

    /**
     * Starts the selected pulls with the same bit mask as syncUp: 1 cash flows, 2 wishes, 4
     * categories, 8 account books, so 9 pulls cash flows and account books. The pulls run
     * independently and each reports to pullCallback on its own, so one call can lead to several
     * onSuccess, onError or onBusy calls. Without a logged-in user nothing runs and the callback
     * gets no call.
     */
    public static void pullAll(int syncType, PullCallback pullCallback) {
        if (!SPApplication.isLoggedIn()) return;
        if ((syncType & 1) == 1) {
            pullCashFlows(pullCallback);
        }
        if ((syncType & 2) == 2) {
            pullWishes(pullCallback);
        }
        if ((syncType & 4) == 4) {
            pullCategories(pullCallback);
        }
        if ((syncType & 8) == 8) {
            pullAccountBooks(pullCallback);
        }
    }

    /**
     * Pulls wishes in two requests: getWishData lists the server's wishes, the uuids with no local
     * wish are collected on the main thread, and getWishDetails fetches only those. Each returned
     * wish is inserted, or written over a local copy whose update time is older, and
     * wishes_changed is broadcast when anything was written.
     */
    private static void pullWishes(final PullCallback pullCallback) {
        if (wishPulling) {
            if (pullCallback != null) {
                pullCallback.onBusy();
            }
        } else {

            RetrofitClient.getRxRetrofit()
                    .create(AccountingApi.class)
                    .getWishData(new RetrofitClient.SignedRequestBuilder()
                            .toSignedMap())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            wishPulling = true;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<CommonResult, JsonArray>() {
                        @Override
                        public JsonArray call(CommonResult commonResult) {
                            // Anything but an ok answer with a wish_info array becomes an empty
                            // array, so the next steps find nothing to fetch.
                            if (commonResult != null && "ok".equals(commonResult.status)
                                    && commonResult.data != null) {
                                JsonElement wishInfo = commonResult.data.get("wish_info");
                                if (wishInfo != null && wishInfo.isJsonArray()) {
                                    return wishInfo.getAsJsonArray();
                                }
                            }
                            return new JsonArray();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<JsonArray, ArrayList<String>>() {
                        @Override
                        public ArrayList<String> call(JsonArray jsonArray) {
                            ArrayList<String> list = new ArrayList<String>();
                            Realm realm = Realm.getDefaultInstance();
                            for (JsonElement element : jsonArray) {
                                // Each wish_info element is read as an object with a uuid; a uuid
                                // already present locally is left out of the detail request.
                                String uuid = element.getAsJsonObject().get("uuid").getAsString();
                                Wish wish = realm.where(Wish.class)
                                        .equalTo("id", uuid)
                                        .findFirst();
                                if (wish == null) { // 根据uuid查找,本地是否存在，不存在就得下载本地
                                    list.add(uuid);
                                }
                            }
                            realm.close();
                            return list;
                        }
                    })
                    .observeOn(Schedulers.io())
                    .flatMap(new Func1<ArrayList<String>, Observable<CommonResult>>() {
                        @Override
                        public Observable<CommonResult> call(ArrayList<String> strings) {
                            Observable<CommonResult> commonResultObservable = null;
                            // The detail request is only built when at least one uuid is missing
                            // locally; the uuids go as a JSON array under uuids.
                            if (strings != null && !strings.isEmpty()) {
                                JsonArray list = new JsonArray();
                                for (String s : strings) {
                                    list.add(s);
                                }
                                commonResultObservable = RetrofitClient.getRxRetrofit()
                                        .create(AccountingApi.class)
                                        .getWishDetails(new RetrofitClient.SignedRequestBuilder()
                                                .putJsonElement("uuids", list)
                                                .toSignedMap());
                            }
                            return commonResultObservable;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonResult>() {
                        @Override
                        public void onCompleted() {
                            // Cleared before the callback so the callback can start another wish
                            // pull.
                            wishPulling = false;
                            if (pullCallback != null) {
                                pullCallback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            wishPulling = false;
                            if (pullCallback != null) {
                                pullCallback.onError(e);
                            }
                        }

                        @Override
                        public void onNext(CommonResult commonResult) {
                            handleResponse(commonResult);
                        }

                        private void handleResponse(CommonResult commonResult) {
                            if (commonResult == null) return;
                            if ("invalid_session".equals(commonResult.status)) {
                                // 请求失效时
                                // logout and refresh
                                SPApplication.clearUser();
                                LocalBroadcastManager.getInstance(SPApplication.getInstance())
                                        .sendBroadcast(new Intent("login_status_changed"));
                            } else if ("ok".equals(commonResult.status)) {
                                if (commonResult.data != null) {
                                    boolean dataBaseModified = false;

                                    JsonElement wishesElement = commonResult.data.get("wish_details");
                                    if (wishesElement != null && wishesElement.isJsonArray()) {
                                        JsonArray wishesArray = wishesElement.getAsJsonArray();
                                        Realm realm = Realm.getDefaultInstance();
                                        for (JsonElement item : wishesArray) {
                                            JsonObject jsonObject = item.getAsJsonObject();
                                            // wish_code names the wish; an empty code is skipped
                                            // without any write.
                                            String wishId = jsonObject.get("wish_code").getAsString(); // 要下载的wish Id
                                            Wish wish;
                                            if (!TextUtils.isEmpty(wishId)) {
                                                wish = realm.where(Wish.class)
                                                        .equalTo("id", wishId)
                                                        .findFirst();
                                                if (wish != null) { // update local data
                                                    // Both times come from client_updated_at strings;
                                                    // when either parses to null the local wish is left
                                                    // as it is.
                                                    Date remoteDate = DateUtils2.parseDateTime(jsonObject.get("client_updated_at").getAsString());
                                                    Date localDate = wish.getUpdateTime();
                                                    // The server copy replaces the local one only when
                                                    // the local update time is strictly earlier: local
                                                    // 10:00 with remote 10:05 is overwritten, equal
                                                    // times keep the local copy.
                                                    if (remoteDate != null && localDate != null && localDate.before(remoteDate)) {
                                                        dataBaseModified = true;
                                                        realm.beginTransaction();
                                                        wish.setTitle(jsonObject.get("title").getAsString());
                                                        wish.setCost(jsonObject.get("cost").getAsLong());
                                                        wish.setDescription(jsonObject.get("description").getAsString());
                                                        wish.setImageKey(jsonObject.get("image_key").getAsString());
                                                        wish.setRealized(jsonObject.get("status").getAsInt() == 1);
                                                        wish.setDeleted(jsonObject.get("is_deleted").getAsInt() == 1);
                                                        wish.setSequenceNumber(jsonObject.get("sequence_number").getAsInt());
                                                        wish.setRealizeDate(jsonObject.get("realize_date").getAsLong());
                                                        wish.setScheduledDate(jsonObject.get("scheduled_date").getAsLong());
                                                        wish.setUpdateTime(DateUtils2.parseDateTime(jsonObject.get("client_updated_at").getAsString()));
                                                        // Assigned to the current user and marked clean, so
                                                        // the next upload does not send it straight back.
                                                        wish.setUserId(SPApplication.getCurrentUserId());
                                                        wish.setDirty(false);
                                                        // The wish is already managed, so the setters have
                                                        // written it; copyToRealmOrUpdate stores the same
                                                        // object again.
                                                        realm.copyToRealmOrUpdate(wish);
                                                        realm.commitTransaction();
                                                    }
                                                } else { // add new wish item to local database
                                                    if (jsonObject.get("is_deleted").getAsInt() == 1) continue; // 已经删除的不需要插入数据库
                                                    dataBaseModified = true;
                                                    // A new unmanaged wish is filled first and then
                                                    // copied in inside one short transaction.
                                                    wish = new Wish();
                                                    wish.setId(wishId);
                                                    wish.setTitle(jsonObject.get("title").getAsString());
                                                    wish.setCost(jsonObject.get("cost").getAsLong());
                                                    wish.setDescription(jsonObject.get("description").getAsString());
                                                    wish.setImageKey(jsonObject.get("image_key").getAsString());
                                                    wish.setRealized(jsonObject.get("status").getAsInt() == 1);
                                                    wish.setDeleted(jsonObject.get("is_deleted").getAsInt() == 1);
                                                    wish.setSequenceNumber(jsonObject.get("sequence_number").getAsInt());
                                                    wish.setRealizeDate(jsonObject.get("realize_date").getAsLong());
                                                    wish.setScheduledDate(jsonObject.get("scheduled_date").getAsLong());
                                                    wish.setUpdateTime(DateUtils2.parseDateTime(jsonObject.get("client_updated_at").getAsString()));
                                                    wish.setUserId(SPApplication.getCurrentUserId());
                                                    wish.setDirty(false);
                                                    realm.beginTransaction();
                                                    realm.copyToRealmOrUpdate(wish);
                                                    realm.commitTransaction();
                                                }
                                            }

                                        }
                                        // 通知微愿望改变
                                        if (dataBaseModified) {
                                            // Sent once per answer, after all writes, and only
                                            // when at least one wish was inserted or updated.
                                            LocalBroadcastManager.getInstance(SPApplication.getInstance())
                                                    .sendBroadcast(new Intent("wishes_changed"));
                                        }
                                        realm.close();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    private static void pullCashFlows(final PullCallback pullCallback) {
        // The stored time of the last successful pull; the default 0 makes the first request start
        // at the epoch, so everything is downloaded.
        long lastUpdateTime = SharedPrefs.getLongWithDefault("time_flag_to_pull_book_item", 0, true);
        // Reset once per chain rather than per page, so a write on any page leads to a single
        // book_items_changed broadcast at the end.
        booksChanged = false;
        // Every page of the chain reuses this lastUpdateTime, so advancing the stored time during
        // the chain does not move the window of the pages still to come.
        pullCashFlowPage(lastUpdateTime, 0, pullCallback);
    }

    // 支持增量下载，需要筛选掉已经操作过的数据
    // 支持分页下载，需要每次下载完一页，再检查下一页数据是否存在
    private static void pullCashFlowPage(final long lastUpdateTime, final int pageIndex, final PullCallback pullCallback) {
        // 未登录的时直接忽略下载
        if (!SPApplication.isLoggedIn()) {
            // A logged-out user ends the chain quietly: paging stops and no callback is called,
            // even for the first page.
            hasMorePages = false;
            return;
        }
        // A running page makes this call answer onBusy; later pages pass a null callback, so only
        // a first-page call with a callback can receive it.
        if (cashFlowPulling) {
            if (pullCallback != null) {
                pullCallback.onBusy();
            }
        } else {
            // Assumes another page follows until handleResponse shows otherwise.
            hasMorePages = true;
            RetrofitClient.getRxRetrofit()
                    .create(AccountingApi.class)
                    .getCashFlowDetailsAfter(
                            new RetrofitClient.SignedRequestBuilder()
                                    .put("start_time", DateUtils2.formatDateTime(new Date(lastUpdateTime)))
                                    .putLong("item_amount", 20)
                                    .putInt("item_page", pageIndex)
                                    .toSignedMap()
                    )
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            cashFlowPulling = true;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonResult>() {
                        @Override
                        public void onCompleted() {
                            cashFlowPulling = false;
                            if (hasMorePages) { // 有更多的数据时，继续去请求数据
                                int nextPageIndex = pageIndex + 1;
                                // With 45 changed records, pages 0 and 1 return 20 each and keep
                                // hasMorePages true, and page 2 returns 5 and ends the chain; page
                                // 2's subscriber has a null callback, so only the broadcast
                                // announces the result.
                                pullCashFlowPage(lastUpdateTime, nextPageIndex, null);
                            } else {
                                if (booksChanged) { // 通知记录改变了
                                    LocalBroadcastManager.getInstance(SPApplication.getInstance())
                                            .sendBroadcast(new Intent("book_items_changed"));
                                }
                                if (pullCallback != null) {
                                    pullCallback.onSuccess();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error ends the chain without requesting further pages or
                            // broadcasting, even when earlier pages wrote records.
                            cashFlowPulling = false;
                            if (pullCallback != null) {
                                pullCallback.onError(e);
                            }
                        }

                        @Override
                        public void onNext(CommonResult commonResult) {
                            handleResponse(commonResult);
                        }

                        private void handleResponse(CommonResult commonResult) {
                            // In this branch hasMorePages keeps its true value, so onCompleted
                            // asks for the next page, where the login check runs again.
                            if (commonResult != null && "invalid_session".equals(commonResult.status)) {
                                // 请求失效时
                                // logout and refresh
                                SPApplication.clearUser();
                                LocalBroadcastManager.getInstance(SPApplication.getInstance())
                                        .sendBroadcast(new Intent("login_status_changed"));
                            } else {
                                JsonElement cashFlowsElement;
                                // The page is processed only for an ok answer whose data holds a
                                // cash_flow_details array; the assignment inside the condition
                                // keeps that array for the body.
                                if (commonResult != null && "ok".equals(commonResult.status) && commonResult.data != null
                                        && (cashFlowsElement = commonResult.data.get("cash_flow_details")) != null
                                        && cashFlowsElement.isJsonArray()) {
                                    JsonArray cashFlowsArray = cashFlowsElement.getAsJsonArray();
                                    Realm realm = Realm.getDefaultInstance();
                                    BookItemRecord bookItemRecord;
                                    for (JsonElement item : cashFlowsArray) {
                                        JsonObject jsonObject = item.getAsJsonObject();
                                        // cash_flow_code is the local record id; an empty code is
                                        // skipped and does not count as a change.
                                        String bookItemId = jsonObject.get("cash_flow_code").getAsString();
                                        if (!TextUtils.isEmpty(bookItemId)) {
                                            bookItemRecord = realm.where(BookItemRecord.class)
                                                    .equalTo("id", bookItemId)
                                                    .findFirst();
                                            if (bookItemRecord != null) { // update local data
                                                Date remoteDate = DateUtils2.parseDateTime(jsonObject.get("client_updated_at").getAsString());
                                                Date localDate = bookItemRecord.getUpdateTime();
                                                // Same rule as for wishes: a remote record replaces
                                                // the local one only when both times parse and the
                                                // local time is strictly earlier; otherwise the
                                                // record is skipped and booksChanged is not set for
                                                // it.
                                                if (remoteDate == null || localDate == null
                                                        || !localDate.before(remoteDate)) {
                                                    continue;
                                                }
                                                realm.beginTransaction();
                                                bookItemRecord.setAmount(jsonObject.get("amount").getAsLong());
                                                bookItemRecord.setDescription(jsonObject.get("description").getAsString());
                                                bookItemRecord.setAccountBookCode(jsonObject.get("account_book_code").getAsString());
                                                bookItemRecord.setSpentAt(DateUtils2.parseDateTime(jsonObject.get("spent_at").getAsString()));
                                                bookItemRecord.setUpdateTime(DateUtils2.parseDateTime(jsonObject.get("client_updated_at").getAsString()));
                                                bookItemRecord.setImageKey(jsonObject.get("image_key").getAsString());
                                                int flowType = jsonObject.get("flow_type").getAsInt(); // 0 == expense, 1 == income
                                                // The category is looked up by the sent
                                                // category_code; an unknown code falls back to the
                                                // first built-in category of the matching flow type,
                                                // and if that is also missing the category ends up
                                                // null.
                                                BookCategory category = realm.where(BookCategory.class)
                                                        .equalTo("id", jsonObject.get("category_code").getAsString())
                                                        .findFirst();
                                                if (category == null) {
                                                    category = realm.where(BookCategory.class)
                                                            .equalTo("id", flowType == 0 ? CategoryLists.EXPENSE_TYPE_KEYS.get(0) + "-outlay"
                                                                    : CategoryLists.BILL_TYPE_KEYS.get(0) + "-income")
                                                            .findFirst();
                                                }
                                                bookItemRecord.setCategory(category);
                                                bookItemRecord.setDeleted(jsonObject.get("is_deleted").getAsInt() == 1);
                                                bookItemRecord.setUserId(SPApplication.getCurrentUserId());

                                                // wish_code may be absent from the answer; then the
                                                // record keeps its existing wish code.
                                                JsonElement wishIdElement = jsonObject.get("wish_code");
                                                if (wishIdElement != null) {
                                                    bookItemRecord.setWishCode(wishIdElement.getAsString());
                                                }
                                                // Marked clean so the downloaded state is not
                                                // uploaded back.
                                                bookItemRecord.setDirty(false);
                                                // The record is managed here, so this write and the
                                                // one after the branch both store the same object.
                                                realm.copyToRealmOrUpdate(bookItemRecord);
                                                realm.commitTransaction();
                                            } else { // add new bookItem item to local database
                                                if (jsonObject.get("is_deleted").getAsInt() == 1) continue; // 已经删除的不需要插入数据库
                                                // A new record is built unmanaged and is stored only
                                                // by the transaction that follows the branch.
                                                bookItemRecord = new BookItemRecord();
                                                bookItemRecord.setId(bookItemId);
                                                bookItemRecord.setAmount(jsonObject.get("amount").getAsLong());
                                                bookItemRecord.setDescription(jsonObject.get("description").getAsString());
                                                bookItemRecord.setAccountBookCode(jsonObject.get("account_book_code").getAsString());
                                                bookItemRecord.setSpentAt(DateUtils2.parseDateTime(jsonObject.get("spent_at").getAsString()));
                                                bookItemRecord.setUpdateTime(DateUtils2.parseDateTime(jsonObject.get("client_updated_at").getAsString()));
                                                bookItemRecord.setImageKey(jsonObject.get("image_key").getAsString());
                                                int flowType = jsonObject.get("flow_type").getAsInt(); // 0 == expense, 1 == income
                                                BookCategory category = realm.where(BookCategory.class)
                                                        .equalTo("id", jsonObject.get("category_code").getAsString())
                                                        .findFirst();
                                                // Same category fallback as in the update branch.
                                                if (category == null) {
                                                    category = realm.where(BookCategory.class)
                                                            .equalTo("id", flowType == 0 ? CategoryLists.EXPENSE_TYPE_KEYS.get(0) + "-outlay"
                                                                    : CategoryLists.BILL_TYPE_KEYS.get(0) + "-income")
                                                            .findFirst();
                                                }
                                                bookItemRecord.setCategory(category);
                                                bookItemRecord.setDeleted(jsonObject.get("is_deleted").getAsInt() == 1);
                                                bookItemRecord.setUserId(SPApplication.getCurrentUserId());

                                                JsonElement wishIdElement = jsonObject.get("wish_code");
                                                if (wishIdElement != null) {
                                                    bookItemRecord.setWishCode(wishIdElement.getAsString());
                                                }
                                            }

                                            // Writes the record in its own transaction: for a new
                                            // record this is its only write, for an updated one it
                                            // repeats the write committed above.
                                            realm.beginTransaction();
                                            realm.copyToRealmOrUpdate(bookItemRecord);
                                            realm.commitTransaction();
                                            // 记录有添加、删除、修改等改变了
                                            booksChanged = true;
                                        }
                                    }
                                    realm.close();
                                    // 更新已经更新的时间
                                    long newTimeFlag = DateUtils2.parseDateTime(commonResult.data.get("server_updated_at").getAsString()).getTime();
                                    if (newTimeFlag > lastUpdateTime) {
                                        SharedPrefs.putLong2("time_flag_to_pull_book_item", newTimeFlag, true);
                                    }
                                    // check if has more pages
                                    if (cashFlowsArray.size() < 20) {
                                        hasMorePages = false;
                                    }
                                } else if (commonResult != null && commonResult.data != null) {
                                    hasMorePages = false;
                                    JsonElement newTimeFlag = commonResult.data.get("server_updated_at");
                                    if (newTimeFlag != null) {
                                        // 更新已经更新的时间
                                        long newTime = DateUtils2.parseDateTime(newTimeFlag.getAsString()).getTime();
                                        if (newTime > lastUpdateTime) {
                                            SharedPrefs.putLong2("time_flag_to_pull_book_item", newTime, true);
                                        }
                                    }
                                } else {
                                    // A null answer, or one without data, stops paging with
                                    // nothing stored.
                                    hasMorePages = false;
                                }
                                // Also cleared here, before onCompleted runs and clears it again.
                                cashFlowPulling = false;
                            }
                        }
                    });
        }
    }

    /*
     * 把user＝－1的数据全部变成user_id为自己的了
     * */
    public static void claimLocalData() {
        // Moves every row stored under user id -1, the id the seeding methods use, to the
        // logged-in user, so uploads, which select by current user id, start to include them. It
        // returns at once without a login.
        if (!SPApplication.isLoggedIn()) return;
        Realm realm = Realm.getDefaultInstance();
        RealmResults<BookItemRecord> localBookItems = realm
                .where(BookItemRecord.class)
                .equalTo("user_id", -1L) // 默认账户为-1
                .findAll();
        // Each of the four types is moved in its own transaction, so an exception part way leaves
        // the earlier types already moved.
        realm.beginTransaction();
        for (BookItemRecord bookItem : localBookItems) {
            bookItem.setUserId(SPApplication.getCurrentUserId());
            // The rows are managed, so setUserId already writes them inside the transaction;
            // copyToRealmOrUpdate stores them again.
            realm.copyToRealmOrUpdate(bookItem);
        }
        realm.commitTransaction();

        RealmResults<Wish> localWishes = realm
                .where(Wish.class)
                .equalTo("user_id", -1L) // 默认账户为-1
                .findAll();
        realm.beginTransaction();
        for (Wish wish : localWishes) {
            wish.setUserId(SPApplication.getCurrentUserId());
            realm.copyToRealmOrUpdate(wish);
        }
        realm.commitTransaction();

        RealmResults<BookCategory> localCategories = realm
                .where(BookCategory.class)
                .equalTo("user_id", -1L) // 默认账户为-1
                .findAll();
        realm.beginTransaction();
        for (BookCategory category : localCategories) {
            category.setUserId(SPApplication.getCurrentUserId());
            realm.copyToRealmOrUpdate(category);
        }
        realm.commitTransaction();

        RealmResults<AccountBook> localAccountBooks = realm
                .where(AccountBook.class)
                .equalTo("user_id", -1L) // 默认账户为-1
                .findAll();
        realm.beginTransaction();
        for (AccountBook accountBook : localAccountBooks) {
            accountBook.setUserId(SPApplication.getCurrentUserId());
            realm.copyToRealmOrUpdate(accountBook);
        }
        realm.commitTransaction();

        realm.close();

    }

    /**
     * Creates the two built-in account books, the empty-id book and the travel book, when they are
     * missing, all in one transaction; existing books are left as they are. New books get user id
     * -1, update time 0 and the dirty flag, so once claimLocalData moves them to the logged-in
     * user, uploadAccountBooks sends them, and any server copy with a later time wins on pull.
     */
    public static void createDefaultBooks() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        AccountBook accountBook;
        // 创建默认账本
        accountBook = realm
                .where(AccountBook.class)
                .equalTo("id", "")
                .findFirst();
        if (accountBook == null) {
            accountBook = new AccountBook();
            accountBook.setId("");
            accountBook.setName("默认账本");
            accountBook.setUpdateTime(0L);
            accountBook.setBuiltIn(true);
            accountBook.setDirty(true);
            accountBook.setUserId(-1L);
            accountBook.setDeleted(false);
            // 默认账本用原来的初始化数据
            accountBook.setMode(SharedPrefs.getBoolean2("monthly_budget_opened", true, false) ? 1 : 0);
            accountBook.setMonthBudget(SharedPrefs.getLongWithDefault("budget", 300000, true));
            accountBook.setInitialBalance(SharedPrefs.getLongWithDefault("original_balance", 0L, true));
            accountBook.setStartDay(SharedPrefs.getIntWithDefault("clear_day", 1, true));
        }
        // Runs for an existing book too; inside the transaction it stores the managed object
        // unchanged.
        realm.copyToRealmOrUpdate(accountBook);
        // 创建"旅行账本"
        accountBook = realm
                .where(AccountBook.class)
                .equalTo("id", "travel")
                .findFirst();
        if (accountBook == null) {
            accountBook = new AccountBook();
            accountBook.setId("travel");
            accountBook.setName("旅行账本");
            accountBook.setUpdateTime(0L);
            accountBook.setBuiltIn(true);
            accountBook.setDirty(true);
            accountBook.setUserId(-1L);
            accountBook.setDeleted(false);
        }
        realm.copyToRealmOrUpdate(accountBook);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Resets both built-in books to fixed values in one transaction, creating them if missing;
     * unlike createDefaultBooks it ignores shared preferences and overwrites existing books. Both
     * end up dirty under user id -1 with update time 0.
     */
    public static void resetDefaultBooks() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        AccountBook accountBook;
        // 创建默认账本
        accountBook = realm
                .where(AccountBook.class)
                .equalTo("id", "")
                .findFirst();
        if (accountBook == null) {
            accountBook = new AccountBook();
            accountBook.setId("");
        }
        // The fixed values replace whatever the first book held, including an owner other than -1.
        accountBook.setName("默认账本");
        accountBook.setUpdateTime(0L);
        accountBook.setBuiltIn(true);
        accountBook.setDirty(true);
        accountBook.setUserId(-1L);
        accountBook.setDeleted(false);
        accountBook.setMode(0);
        accountBook.setMonthBudget(300000L);
        accountBook.setInitialBalance(0L);
        accountBook.setStartDay(1);
        // Stores the first book, which is unmanaged when it was just created.
        realm.copyToRealmOrUpdate(accountBook);
        // 创建"旅行账本"
        AccountBook travelBook = realm
                .where(AccountBook.class)
                .equalTo("id", "travel")
                .findFirst();
        if (travelBook == null) {
            travelBook = new AccountBook();
            travelBook.setId("travel");
        }
        // The travel book's name, flags and owner are reset the same way.
        travelBook.setName("旅行账本");
        travelBook.setUpdateTime(0L);
        travelBook.setBuiltIn(true);
        travelBook.setDirty(true);
        travelBook.setUserId(-1L);
        travelBook.setDeleted(false);

        // These four setters target accountBook again, so an existing travel book keeps its mode,
        // budget, initial balance and start day.
        accountBook.setMode(0);
        accountBook.setMonthBudget(300000L);
        accountBook.setInitialBalance(0L);
        accountBook.setStartDay(1);

        realm.copyToRealmOrUpdate(travelBook);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Seeds the built-in categories only when the category table is empty, so nothing happens once
     * any category exists. Income categories come first, then expense ones; each id is its key
     * plus -income or -outlay, the order is the index within its own list, and the name comes from
     * the matching string resource. The third expense key, for example, gets order 2.
     */
    public static void seedCategories() {
        Realm realm = Realm.getDefaultInstance();
        long count = realm.where(BookCategory.class).count();
        if (count <= 0) {
            List<BookCategory> items = new ArrayList<>();
            BookCategory item;
            for (int i = 0; i < CategoryLists.BILL_TYPE_KEYS.size(); i++) {
                item = new BookCategory(CategoryLists.BILL_TYPE_KEYS.get(i) + "-income",
                        ResourceUtils.getString2(CategoryLists.BILL_TYPE_NAME_IDS.get(i)),
                        "income", CategoryLists.BILL_TYPE_KEYS.get(i), i);
                // Seeded rows get update time 0 and the dirty flag under user id -1, so once
                // claimed they are uploaded, and a server copy with any later time wins on pull.
                item.setUpdateTime(0L);
                item.setDirty(true);
                item.setUserId(-1L);
                item.setDeleted(false);
                items.add(item);
            }
            for (int i = 0; i < CategoryLists.EXPENSE_TYPE_KEYS.size(); i++) {
                item = new BookCategory(CategoryLists.EXPENSE_TYPE_KEYS.get(i) + "-outlay",
                        ResourceUtils.getString2(CategoryLists.EXPENSE_TYPE_NAME_IDS.get(i)),
                        "outlay", CategoryLists.EXPENSE_TYPE_KEYS.get(i), i);
                item.setUpdateTime(0L);
                item.setDirty(true);
                item.setUserId(-1L);
                item.setDeleted(false);
                items.add(item);
            }
            realm.beginTransaction();
            // copyToRealm rather than copyToRealmOrUpdate is enough because the table was empty,
            // so no id can clash.
            realm.copyToRealm(items);
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Sends every dirty category of the current user in a single request, with no batching, and
     * clears the dirty flag on an ok answer. When no category is dirty nothing is sent and the
     * callback gets no call.
     */
    private static void uploadCategories(final UploadCallback uploadCallback) {
        if (categoryUploading) {
            if (uploadCallback != null) {
                uploadCallback.onBusy();
            }
        } else {
            Realm realm = Realm.getDefaultInstance();
            final RealmResults<BookCategory> recordsDirty = realm.where(BookCategory.class)
                    .equalTo("user_id", SPApplication.getCurrentUserId())
                    .equalTo("is_dirty", true)
                    .findAllSorted("update_time");
            if (recordsDirty.size() > 0) {
                categoryUploading = true;
                JsonArray jsonArray = new JsonArray();
                for (BookCategory category : recordsDirty) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("category_code", category.getCategoryCode());
                    jsonObject.addProperty("name", category.getName());
                    jsonObject.addProperty("image_code", category.getImageCode());
                    // category_type is 0 for outlay and 1 for any other type; pullCategories maps
                    // 0 back to outlay and every other value to income.
                    jsonObject.addProperty("category_type", "outlay".equals(category.getType()) ? 0 : 1); // 1=income，0=expense
                    jsonObject.addProperty("order", category.getOrder());
                    jsonObject.addProperty("is_deleted", category.isDeleted() ? 1 : 0);
                    // The update time is sent as a number here, while wishes and cash flows send
                    // formatted date strings.
                    jsonObject.addProperty("client_updated_at", category.getUpdateTime());
                    jsonArray.add(jsonObject);
                }

                RetrofitClient.getRxRetrofit()
                        .create(AccountingApi.class)
                        .updateCategory(new RetrofitClient.SignedRequestBuilder()
                                .putJsonElement("category_list", jsonArray)
                                .toSignedMap())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                categoryUploading = true;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<CommonResult>() {
                            @Override
                            public void onCompleted() {
                                if (uploadCallback != null) {
                                    uploadCallback.onSuccess();
                                }
                                categoryUploading = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (uploadCallback != null) {
                                    uploadCallback.onError(e);
                                }
                                categoryUploading = false;
                            }

                            @Override
                            public void onNext(CommonResult commonResult) {
                                handleResponse(commonResult);
                            }

                            private void handleResponse(CommonResult commonResult) {
                                if (commonResult != null) {
                                    if ("invalid_session".equals(commonResult.status)) {
                                        // logout and refresh
                                        SPApplication.clearUser();
                                        LocalBroadcastManager.getInstance(SPApplication.getInstance())
                                                .sendBroadcast(new Intent("login_status_changed"));
                                    } else if ("ok".equals(commonResult.status)) {
                                        // 标记is_dirty为false
                                        Realm writeRealmInCallback = Realm.getDefaultInstance();
                                        // Clears the flag on every category of the current user
                                        // that is dirty when the answer arrives, not only on those
                                        // in the request. The matches are copied into a list
                                        // first, so the loop walks a fixed set while each commit
                                        // clears is_dirty.
                                        List<BookCategory> sentRecords = new ArrayList<>(writeRealmInCallback.where(BookCategory.class)
                                                .equalTo("user_id", SPApplication.getCurrentUserId())
                                                .equalTo("is_dirty", true)
                                                .findAllSorted("update_time"));
                                        for (BookCategory category : sentRecords) {
                                            writeRealmInCallback.beginTransaction();
                                            category.setDirty(false);
                                            writeRealmInCallback.copyToRealmOrUpdate(category);
                                            writeRealmInCallback.commitTransaction();
                                        }
                                        writeRealmInCallback.close();
                                    }
                                }
                                // Cleared here as well as in onCompleted and onError, which run
                                // after it.
                                categoryUploading = false;
                            }
                        });
            }
            realm.close();
        }
    }

    /**
     * Pulls the full category list and merges it into the local table: a known category is
     * overwritten when the server time is later, an unknown one is inserted unless it is marked
     * deleted, and category_items_changed is broadcast when something was written.
     */
    private static void pullCategories(final PullCallback pullCallback) {
        if (categoryPulling) {
            if (pullCallback != null) {
                pullCallback.onBusy();
            }
        } else {
            RetrofitClient.getRxRetrofit()
                    .create(AccountingApi.class)
                    .getCategoryData(
                            new RetrofitClient.SignedRequestBuilder()
                                    .toSignedMap()
                    )
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            categoryPulling = true;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonResult>() {
                        @Override
                        public void onCompleted() {
                            categoryPulling = false;
                            if (pullCallback != null) {
                                pullCallback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            categoryPulling = false;
                            if (pullCallback != null) {
                                pullCallback.onError(e);
                            }
                        }

                        @Override
                        public void onNext(CommonResult commonResult) {
                            handleResponse(commonResult);
                        }

                        private void handleResponse(CommonResult commonResult) {
                            if (commonResult != null) {
                                if ("invalid_session".equals(commonResult.status)) {
                                    // 请求失效时
                                    // logout and refresh
                                    SPApplication.clearUser();
                                    LocalBroadcastManager.getInstance(SPApplication.getInstance())
                                            .sendBroadcast(new Intent("login_status_changed"));
                                } else if ("ok".equals(commonResult.status)) {
                                    // An ok answer is read as carrying data with a category_list;
                                    // a list that is empty or not an array ends handling with
                                    // nothing written, and onCompleted clears the busy flag.
                                    JsonElement categoryListElement = commonResult.data.get("category_list");
                                    if (categoryListElement.isJsonArray()) {
                                        JsonArray categoryListArray = categoryListElement.getAsJsonArray();
                                        if (categoryListArray.size() == 0) return;
                                    } else return;
                                    Realm realm = Realm.getDefaultInstance();
                                    boolean categoriesChanged = false;
                                    JsonArray categoryListArray = categoryListElement.getAsJsonArray();
                                    for (JsonElement item : categoryListArray) {
                                        JsonObject jsonObject = item.getAsJsonObject();
                                        String categoryCode = jsonObject.get("category_code").getAsString();
                                        if (TextUtils.isEmpty(categoryCode))
                                            continue;
                                        // These four codes are skipped, so this pull leaves
                                        // whatever the local table holds for them.
                                        if ("tianjia-outlay".equals(categoryCode) || "tianjia-income".equals(categoryCode)
                                                || "wish-outlay".equals(categoryCode) || "wish-income".equals(categoryCode))
                                            continue;
                                        BookCategory item1 = realm
                                                .where(BookCategory.class)
                                                .equalTo("id", categoryCode)
                                                .findFirst();
                                        // Times are compared as plain numbers, the form
                                        // uploadCategories sends: remote 5,000 against local 0
                                        // overwrites, remote 0 against local 0 does not.
                                        long remoteUpdateTime = jsonObject.get("client_updated_at").getAsLong();
                                        if (item1 != null) { // update local data
                                            // A transaction is opened for every known category,
                                            // even when the server copy is not newer and nothing
                                            // changes.
                                            realm.beginTransaction();
                                            if (remoteUpdateTime > item1.getUpdateTime()) {
                                                item1.setName(jsonObject.get("name").getAsString());
                                                item1.setImageCode(jsonObject.get("image_code").getAsString());
                                                item1.setType(jsonObject.get("category_type").getAsInt() == 0 ? "outlay" : "income");
                                                item1.setOrder(jsonObject.get("order").getAsInt());
                                                item1.setDeleted(jsonObject.get("is_deleted").getAsInt() == 1);
                                                item1.setUpdateTime(remoteUpdateTime);
                                                // Marked clean so the server copy is not sent back.
                                                item1.setDirty(false);
                                                categoriesChanged = true;
                                            }
                                            realm.copyToRealmOrUpdate(item1);
                                            realm.commitTransaction();
                                        } else { // add new item to local database
                                            if (jsonObject.get("is_deleted").getAsInt() == 1)
                                                continue; // 已经删除的不需要插入数据库
                                            realm.beginTransaction();
                                            item1 = new BookCategory();
                                            item1.setId(jsonObject.get("category_code").getAsString());
                                            item1.setName(jsonObject.get("name").getAsString());
                                            item1.setImageCode(jsonObject.get("image_code").getAsString());
                                            item1.setType(jsonObject.get("category_type").getAsInt() == 0 ? "outlay" : "income");
                                            item1.setOrder(jsonObject.get("order").getAsInt());
                                            item1.setDeleted(jsonObject.get("is_deleted").getAsInt() == 1);
                                            item1.setUpdateTime(remoteUpdateTime);
                                            item1.setDirty(false);
                                            // Inserted under the current user, unlike the seeded
                                            // rows under -1.
                                            item1.setUserId(SPApplication.getCurrentUserId());
                                            realm.copyToRealm(item1);
                                            realm.commitTransaction();
                                            categoriesChanged = true;
                                        }
                                    }
                                    realm.close();
                                    if (categoriesChanged) {
                                        LocalBroadcastManager.getInstance(SPApplication.getInstance())
                                                .sendBroadcast(new Intent("category_items_changed"));
                                    }
                                    // Also cleared here on the path that processed a list;
                                    // onCompleted clears it on every successful path.
                                    categoryPulling = false;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Same single-request upload as uploadCategories, for account books: every dirty book of the
     * current user goes in account_book_list, and an ok answer clears is_dirty on every book of
     * the current user still dirty at that moment.
     */
    private static void uploadAccountBooks(final UploadCallback uploadCallback) {
        if (accountBookUploading) {
            if (uploadCallback != null) {
                uploadCallback.onBusy();
            }
        } else {
            Realm realm = Realm.getDefaultInstance();
            final RealmResults<AccountBook> recordsDirty = realm.where(AccountBook.class)
                    .equalTo("user_id", SPApplication.getCurrentUserId())
                    .equalTo("is_dirty", true)
                    .findAllSorted("update_time");
            if (recordsDirty.size() > 0) {
                accountBookUploading = true;
                JsonArray jsonArray = new JsonArray();
                for (AccountBook accountBook : recordsDirty) {
                    JsonObject jsonObject = new JsonObject();
                    // The book is sent under its code; pullAccountBooks matches the server's code
                    // against the local id.
                    jsonObject.addProperty("code", accountBook.getCode());
                    jsonObject.addProperty("name", accountBook.getName());
                    jsonObject.addProperty("is_deleted", accountBook.isDeleted() ? 1 : 0);
                    // Update time, start day, balance, budget and mode are all sent as plain
                    // numbers.
                    jsonObject.addProperty("client_updated_at", accountBook.getUpdateTime());
                    jsonObject.addProperty("start_day", accountBook.getStartDay());
                    jsonObject.addProperty("initial_balance", accountBook.getInitialBalance());
                    jsonObject.addProperty("month_budget", accountBook.getMonthBudget());
                    jsonObject.addProperty("mode", accountBook.getMode());
                    jsonArray.add(jsonObject);
                }

                RetrofitClient.getRxRetrofit()
                        .create(AccountingApi.class)
                        .updateAccountBook(new RetrofitClient.SignedRequestBuilder()
                                .putJsonElement("account_book_list", jsonArray)
                                .toSignedMap())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                accountBookUploading = true;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<CommonResult>() {
                            @Override
                            public void onCompleted() {
                                if (uploadCallback != null) {
                                    uploadCallback.onSuccess();
                                }
                                accountBookUploading = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (uploadCallback != null) {
                                    uploadCallback.onError(e);
                                }
                                accountBookUploading = false;
                            }

                            @Override
                            public void onNext(CommonResult commonResult) {
                                handleResponse(commonResult);
                            }

                            private void handleResponse(CommonResult commonResult) {
                                if (commonResult != null) {
                                    if ("invalid_session".equals(commonResult.status)) {
                                        // logout and refresh
                                        SPApplication.clearUser();
                                        LocalBroadcastManager.getInstance(SPApplication.getInstance())
                                                .sendBroadcast(new Intent("login_status_changed"));
                                    } else if ("ok".equals(commonResult.status)) {
                                        // 标记is_dirty为false
                                        Realm writeRealmInCallback = Realm.getDefaultInstance();
                                        // Copied into a list before the loop so clearing is_dirty
                                        // does not change the set being iterated.
                                        List<AccountBook> sentRecords = new ArrayList<>(writeRealmInCallback.where(AccountBook.class)
                                                .equalTo("user_id", SPApplication.getCurrentUserId())
                                                .equalTo("is_dirty", true)
                                                .findAllSorted("update_time"));
                                        for (AccountBook accountBook : sentRecords) {
                                            writeRealmInCallback.beginTransaction();
                                            accountBook.setDirty(false);
                                            writeRealmInCallback.copyToRealmOrUpdate(accountBook);
                                            writeRealmInCallback.commitTransaction();
                                        }
                                        writeRealmInCallback.close();
                                    }
                                }
                                accountBookUploading = false;
                            }
                        });
            }
            realm.close();
        }
    }

    /**
     * Pulls all account books and merges them as pullCategories does: newer server copies
     * overwrite local ones, new books not marked deleted are inserted for the current user, and
     * account_book_items_changed is broadcast when anything was written.
     */
    private static void pullAccountBooks(final PullCallback pullCallback) {
        if (accountBookPulling) {
            if (pullCallback != null) {
                pullCallback.onBusy();
            }
        } else {
            RetrofitClient.getRxRetrofit()
                    .create(AccountingApi.class)
                    .getAccountBookData(new RetrofitClient.SignedRequestBuilder()
                            .toSignedMap())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            accountBookPulling = true;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonResult>() {
                        @Override
                        public void onCompleted() {
                            accountBookPulling = false;
                            if (pullCallback != null) {
                                pullCallback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            accountBookPulling = false;
                            if (pullCallback != null) {
                                pullCallback.onError(e);
                            }
                        }

                        @Override
                        public void onNext(CommonResult commonResult) {
                            handleResponse(commonResult);
                        }

                        private void handleResponse(CommonResult responseBean) {
                            if (responseBean != null) {
                                if ("invalid_session".equals(responseBean.status)) {
                                    // 请求失效时
                                    // logout and refresh
                                    SPApplication.clearUser();
                                    LocalBroadcastManager.getInstance(SPApplication.getInstance())
                                            .sendBroadcast(new Intent("login_status_changed"));
                                } else if ("ok".equals(responseBean.status)) {
                                    JsonElement accountBookListElement = responseBean.data.get("account_book_list");
                                    // Same shape check as for categories: data must hold a
                                    // non-empty account_book_list array, otherwise nothing is
                                    // written.
                                    if (accountBookListElement.isJsonArray()) {
                                        JsonArray accountBookArray = accountBookListElement.getAsJsonArray();
                                        if (accountBookArray.size() == 0) return;
                                    } else return;
                                    Realm realm = Realm.getDefaultInstance();
                                    // A local flag with the same name as the static field; the
                                    // static one belongs to the cash flow pull and is not touched
                                    // here.
                                    boolean booksChanged = false;
                                    JsonArray accountBookArray = accountBookListElement.getAsJsonArray();
                                    for (JsonElement item : accountBookArray) {
                                        JsonObject jsonObject = item.getAsJsonObject();
                                        JsonElement codeElement = jsonObject.get("code");
                                        // A missing or JSON-null code becomes the empty id that
                                        // createDefaultBooks gives the first built-in book, so the
                                        // server's copy of that book matches it locally.
                                        String bookId = codeElement == null || codeElement.isJsonNull() ? null : codeElement.getAsString();
                                        if (bookId == null)
                                            bookId = "";
                                        AccountBook accountBook = realm
                                                .where(AccountBook.class)
                                                .equalTo("id", bookId)
                                                .findFirst();
                                        // A plain number; a book seeded with time 0 is overwritten
                                        // by any server copy with a later time.
                                        long remoteUpdateTime = jsonObject.get("client_updated_at").getAsLong();
                                        if (accountBook != null) { // update local data
                                            realm.beginTransaction();
                                            if (remoteUpdateTime > accountBook.getUpdateTime()) {
                                                accountBook.setName(jsonObject.get("name").getAsString());
                                                accountBook.setDeleted(jsonObject.get("is_deleted").getAsInt() == 1);
                                                accountBook.setUpdateTime(remoteUpdateTime);
                                                accountBook.setDirty(false);
                                                accountBook.setMode(jsonObject.get("mode").getAsInt());
                                                accountBook.setStartDay(jsonObject.get("start_day").getAsInt());
                                                accountBook.setMonthBudget(jsonObject.get("month_budget").getAsLong());
                                                accountBook.setInitialBalance(jsonObject.get("initial_balance").getAsLong());
                                                booksChanged = true;
                                            }
                                            // Stored back even when unchanged, inside the
                                            // transaction opened above.
                                            realm.copyToRealmOrUpdate(accountBook);
                                            realm.commitTransaction();
                                        } else { // add new item to local database
                                            if (jsonObject.get("is_deleted").getAsInt() == 1)
                                                continue; // 已经删除的不需要插入数据库
                                            realm.beginTransaction();
                                            accountBook = new AccountBook();
                                            accountBook.setId(bookId);
                                            accountBook.setName(jsonObject.get("name").getAsString());
                                            accountBook.setDeleted(jsonObject.get("is_deleted").getAsInt() == 1);
                                            accountBook.setUpdateTime(remoteUpdateTime);
                                            accountBook.setDirty(false);
                                            // Inserted clean and under the current user, so it is
                                            // not uploaded back.
                                            accountBook.setUserId(SPApplication.getCurrentUserId());
                                            accountBook.setMode(jsonObject.get("mode").getAsInt());
                                            accountBook.setStartDay(jsonObject.get("start_day").getAsInt());
                                            accountBook.setMonthBudget(jsonObject.get("month_budget").getAsLong());
                                            accountBook.setInitialBalance(jsonObject.get("initial_balance").getAsLong());
                                            realm.copyToRealm(accountBook);
                                            realm.commitTransaction();
                                            booksChanged = true;
                                        }
                                    }
                                    realm.close();
                                    if (booksChanged) {
                                        LocalBroadcastManager.getInstance(SPApplication.getInstance())
                                                .sendBroadcast(new Intent("account_book_items_changed"));
                                    }
                                    accountBookPulling = false;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Brings every built-in category back to its default values, creating any that are missing:
     * name from the string resource, image code from the key, order from the list index, update
     * time 0, dirty, user id -1 and not deleted. The type is set only on new rows. Unlike
     * seedCategories it runs whatever the table holds, with one transaction per category.
     */
    public static void ensureDefaultCategories() {
        Realm realm = Realm.getDefaultInstance();
        for (int i = 0; i < CategoryLists.BILL_TYPE_KEYS.size(); i++) {
            String id = CategoryLists.BILL_TYPE_KEYS.get(i) + "-income";
            BookCategory category = realm.where(BookCategory.class).equalTo("id", id).findFirst();
            realm.beginTransaction();
            if (category == null) {
                category = new BookCategory();
                category.setId(id);
                category.setType("income");
            }
            // Name, image code and order are rewritten on existing rows too, so a local rename of
            // a built-in category is replaced by the resource string.
            category.setName(ResourceUtils.getString2(CategoryLists.BILL_TYPE_NAME_IDS.get(i)));
            category.setImageCode(CategoryLists.BILL_TYPE_KEYS.get(i));
            category.setOrder(i);
            category.setUpdateTime(0L);
            category.setDirty(true);
            // Existing built-in categories go back to user id -1; uploads select by the current
            // user id, and claimLocalData is what moves -1 rows to the logged-in user again.
            category.setUserId(-1L);
            category.setDeleted(false);
            realm.copyToRealmOrUpdate(category);
            realm.commitTransaction();
        }
        for (int i = 0; i < CategoryLists.EXPENSE_TYPE_KEYS.size(); i++) {
            String id = CategoryLists.EXPENSE_TYPE_KEYS.get(i) + "-outlay";
            BookCategory category = realm.where(BookCategory.class).equalTo("id", id).findFirst();
            realm.beginTransaction();
            if (category == null) {
                category = new BookCategory();
                category.setId(id);
                category.setType("outlay");
            }
            // Same reset as the income loop, for the expense keys and their -outlay ids.
            category.setName(ResourceUtils.getString2(CategoryLists.EXPENSE_TYPE_NAME_IDS.get(i)));
            category.setImageCode(CategoryLists.EXPENSE_TYPE_KEYS.get(i));
            category.setOrder(i);
            category.setUpdateTime(0L);
            category.setDirty(true);
            category.setUserId(-1L);
            category.setDeleted(false);
            realm.copyToRealmOrUpdate(category);
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * onBusy means a pull of the same type is already running. onError and onSuccess each come
     * once per pulled type; for cash flows they come only from page 0.
     */
    public interface PullCallback {

        /**
         * Receives the Throwable from one pulled type's request chain, on the main thread, where
         * every pull subscriber observes.
         */
        void onError(Throwable throwable);

        /**
         * Called synchronously on the caller's thread before any request; for cash flows only a
         * first-page call with a non-null callback can receive it.
         */
        void onBusy();

        /**
         * For cash flows it arrives only when the first page is also the last one, so a multi-page
         * pull ends with the broadcast alone.
         */
        void onSuccess();
    }

    /**
     * onBusy means an upload of the same type is already running. onError ends the batch chain
     * for that type, and onSuccess comes once per uploaded type when its chain finishes.
     */
    public interface UploadCallback {

        /**
         * Called on the main thread, like onSuccess, because every upload subscriber observes on
         * AndroidSchedulers.mainThread().
         */
        void onError(Throwable throwable);

        /**
         * Called synchronously on the thread that called syncUp, before any request is built.
         */
        void onBusy();

        /**
         * Reached from onCompleted, after the answer of the last round has been handled.
         */
        void onSuccess();
    }
}
