/*
 * Presenter for the profile avatar: logout, nickname lookup, avatar loading and avatar
 * replacement. loadAvatar runs an RxJava chain on the io scheduler. It prefers a locally saved
 * compressed file stored under "avatar_path_1" and otherwise uses the user's server image key,
 * loads the bitmap synchronously, and delivers it to the view on the main thread, or null on any
 * error. onActivityResult runs nearly identical chains for request codes 1002 and 1007: compress
 * the picked image to a 200×200 bound, upload it as Base64, then update the user with the returned
 * image_key. On "ok" the compressed path is saved, so later loadAvatar calls pick the local file.
 * The one-slot compressedUriString array carries that path from the io stage to the main-thread
 * subscriber.
 */
package com.dranevex.savingplus.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.AvatarContract;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranevex.savingplus.loader.core.download.ImageSource;
import com.dranevex.savingplus.model.User;
import com.dranevex.savingplus.retrofit.CommonResult;
import com.dranevex.savingplus.retrofit.CommonResultCallback;
import com.dranevex.savingplus.retrofit.ImageApi;
import com.dranevex.savingplus.retrofit.UserApi;
import com.dranevex.savingplus.util.BitmapUtils;
import com.dranevex.savingplus.util.ImageFileHelper;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.util.SecuritySettings;
import com.dranevex.savingplus.util.SharedPrefs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ProfilePresenter implements AvatarContract.AvatarPresenter {

    private AvatarContract.AvatarView view;

    public ProfilePresenter(AvatarContract.AvatarView view) {
        this.view = view;
    }

    @Override
    public void logout() {
        // The pattern and fingerprint lock flags are cleared before anything else, regardless of
        // whether the server logout succeeds.
        SecuritySettings.setPatternSet(false);
        SecuritySettings.setFingerprintSet(false);
        UserApi api = RetrofitClient.getPlainRetrofit().create(UserApi.class);
        // The server logout is fire-and-forget: all three callbacks are empty, so its outcome
        // never reaches the view.
        api.logout(new RetrofitClient.SignedRequestBuilder().toSignedMap()).enqueue(new CommonResultCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onStatusError(String status, String msg) {

            }

            @Override
            public void onSuccess(JsonObject data) {

            }
        });
        // The local user is cleared and the view told right away, without waiting for the enqueued
        // logout call to answer.
        SPApplication.clearUser();
        view.onLoggedOut();
    }

    @Override
    public String getNickname() {
        User user = SPApplication.getCurrentUser();
        // Returns null when no user is signed in.
        return user != null ? user.nickname : null;
    }

    /**
     * Lifecycle hooks required by the contract; this presenter does nothing in them.
     */
    @Override
    public void onAction() {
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
    public void loadAvatar() {
        // just() reads the current user on the calling thread when loadAvatar runs; only the
        // stages after it move to the io scheduler.
        rx.Observable.just(SPApplication.getCurrentUser())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new rx.functions.Func1() {
                    @Override
                    public Object call(Object user) {
                        return toAvatarUrl((User) user);
                    }

                    // A non-empty saved local path wins even when the user also has an image_key.
                    // If that path has no content URI, the result is null and the image key is not
                    // tried. A null user also gives null.
                    public String toAvatarUrl(User user) {
                        String path = null;
                        if (user != null) {
                            String localPath = SharedPrefs.getString("avatar_path_1", "", true);

                            if (!TextUtils.isEmpty(localPath)) {
                                Uri uri = ImageFileHelper.toContentUri(localPath);
                                if (uri != null) {
                                    path = uri.toString();
                                }

                            } else if (!TextUtils.isEmpty(user.image_key)) {
                                path = ImageSource.ImageScheme.RETROFIT.wrap(user.image_key);
                            }
                        }
                        return path;
                    }
                })
                .map(new rx.functions.Func1() {
                    @Override
                    public Object call(Object path) {
                        return loadBitmap((String) path);
                    }

                    // loadImageSync blocks until the image is decoded, so it relies on the
                    // subscribeOn(io) above to stay off the main thread.
                    public Bitmap loadBitmap(String path) {
                        return ImageLoader.getInstance().loadImageSync(path);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object bitmap) {
                        showBitmap((Bitmap) bitmap);
                    }

                    public void showBitmap(Bitmap bitmap) {
                        view.showAvatar(bitmap);
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object throwable) {
                        showFallbackAvatar((Throwable) throwable);
                    }

                    // Any failure in the chain shows the empty avatar (null bitmap); the throwable
                    // itself is dropped.
                    public void showFallbackAvatar(Throwable throwable) {
                        view.showAvatar((Bitmap) null);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A one-element array lets the anonymous stages write a value that an effectively final
        // local cannot hold. It is written by the compress stage on the io thread and read by
        // handleResult on the main thread.
        final String[] compressedUriString = new String[1];
        // Both request codes stamp lastTime even when the user cancelled the picker.
        if (requestCode == 1002 || requestCode == 1007) {
            SPApplication.lastTime = System.currentTimeMillis();
        }
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            // view.getImageUri() is read at once on the calling thread, before the work moves to
            // io.
            rx.Observable.just(view.getImageUri())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .filter(new rx.functions.Func1() {
                        // A null URI is filtered out, so the chain completes without emitting and
                        // the view gets no message.
                        @Override
                        public Object call(Object uri) {
                            return isUriPresent((Uri) uri);
                        }

                        public Boolean isUriPresent(Uri uri) {
                            return uri != null;
                        }
                    })
                    .map(new rx.functions.Func1() {
                        @Override
                        public Object call(Object uri) {
                            return compressUriBytes((Uri) uri);
                        }

                        // The path is recorded only when the compressed file yields at least one
                        // byte. A RuntimeException during reading is printed and the stage passes
                        // on null, or whatever bytes were read before the failure.
                        public byte[] compressUriBytes(Uri uri) {
                            byte[] data = null;
                            Uri compressedUri = BitmapUtils.compressUriToAppFile(uri, new int[]{200, 200});
                            if (compressedUri != null) {
                                try {
                                    data = BitmapUtils.uriToBytes(compressedUri);
                                    if (data.length > 0) {
                                        compressedUriString[0] = compressedUri.toString();
                                    }
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                            return data;
                        }
                    })
                    .flatMap(new rx.functions.Func1() {
                        @Override
                        public Object call(Object bytes) {
                            return uploadImageBytes((byte[]) bytes);
                        }

                        // An empty or null byte array returns null instead of an upload request;
                        // otherwise the bytes go up Base64-encoded in a signed map under "image".
                        public rx.Observable<CommonResult> uploadImageBytes(byte[] data) {
                            return (data != null && data.length != 0) ?
                                    RetrofitClient.getRxRetrofit().create(ImageApi.class)
                                            .uploadImage(new RetrofitClient.SignedRequestBuilder()
                                                    .put("image", Base64.encodeToString(data, Base64.DEFAULT))
                                                    .toSignedMap())
                                    : null;
                        }
                    })
                    .flatMap(new rx.functions.Func1() {
                        @Override
                        public Object call(Object result) {
                            return buildProfileUpdate((CommonResult) result);
                        }

                        // The update request is built only when the upload status is "ok", data
                        // and its "image_key" are present, and a user is signed in. It resends the
                        // user's current nickname alongside the new key. Both branches return the
                        // same variable, which stays null unless every check passes.
                        public rx.Observable<CommonResult> buildProfileUpdate(CommonResult result) {
                            rx.Observable<CommonResult> resultObservable = null;
                            if (result != null && "ok".equals(result.status) && result.data != null) {
                                JsonElement k = result.data.get("image_key");
                                if (k != null) {
                                    User user = SPApplication.getCurrentUser();
                                    if (user != null) {
                                        JsonObject user1 = new JsonObject();
                                        user1.addProperty("user_id", user.user_id);
                                        user1.addProperty("image_key", k.getAsString());
                                        user1.addProperty("nickname", user.nickname);
                                        resultObservable = RetrofitClient
                                                .getRxRetrofit()
                                                .create(UserApi.class)
                                                .updateUserInfoObservable(new RetrofitClient.SignedRequestBuilder()
                                                        .putJsonElement("user", user1)
                                                        .toSignedMap());
                                    }
                                }
                                return resultObservable;
                            } else {
                                return resultObservable;
                            }
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())

                    .subscribe(new rx.Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any error from the upload or the profile update shows the same
                            // network-error message, whatever the actual cause.
                            view.showMessage(ResourceUtils.getString2(R.string.network_error));
                        }

                        @Override
                        public void onNext(Object result) {
                            handleResult((CommonResult) result);
                        }

                        // A null result is ignored. An "ok" saves the path, confirms to the user
                        // and shows the new avatar. Any other status shows the server's msg.
                        public void handleResult(CommonResult result) {
                            if (result == null) {

                            } else if ("ok".equals(result.status)) {

                                // Saving the compressed file path makes loadAvatar() prefer this
                                // local file from now on.
                                SharedPrefs.putString("avatar_path_1", compressedUriString[0], true);
                                // The avatar is shown from the local compressed file rather than
                                // downloaded again from the returned key.
                                view.showMessage(ResourceUtils.getString2(R.string.setting_complete));
                                // If the saved path has no content URI, the view gets a null
                                // bitmap as a placeholder.
                                Uri uri = ImageFileHelper.toContentUri(compressedUriString[0]);
                                if (uri == null) {
                                    view.showAvatar((Bitmap) null);
                                    return;
                                }
                                try {
                                    // The file is decoded on the main thread. If opening it
                                    // throws, the exception is printed and the avatar shown before
                                    // stays as it was.
                                    InputStream inputStream = SPApplication.getInstance().getContentResolver().openInputStream(uri);
                                    Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                                    view.showAvatar(bmp);
                                    inputStream.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                view.showMessage(result.msg);
                            }
                        }
                    });

        } else if (requestCode == 1007 && resultCode == Activity.RESULT_OK
                && data != null) {
            // This branch also needs a non-null result intent, and takes the image URI from its
            // data rather than from the view.
            rx.Observable.just(data.getData())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .filter(new rx.functions.Func1() {
                        @Override
                        public Object call(Object uri) {
                            return isUriPresent((Uri) uri);
                        }

                        public Boolean isUriPresent(Uri uri) {
                            return uri != null;
                        }
                    })
                    .map(new rx.functions.Func1() {
                        @Override
                        public Object call(Object uri) {
                            return compressUriBytes((Uri) uri);
                        }

                        public byte[] compressUriBytes(Uri uri) {
                            byte[] data = null;
                            // Same as the 1002 chain except that the image is compressed with
                            // compressUriToFile instead of compressUriToAppFile.
                            Uri compressedUri = BitmapUtils.compressUriToFile(uri, new int[]{200, 200});
                            if (compressedUri != null) {
                                try {
                                    data = BitmapUtils.uriToBytes(compressedUri);
                                    if (data.length > 0) {
                                        compressedUriString[0] = compressedUri.toString();
                                    }
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                            return data;
                        }
                    })
                    .flatMap(new rx.functions.Func1() {
                        @Override
                        public Object call(Object bytes) {
                            return uploadImageBytes((byte[]) bytes);
                        }

                        public rx.Observable<CommonResult> uploadImageBytes(byte[] data) {
                            return (data != null && data.length != 0) ?
                                    RetrofitClient.getRxRetrofit().create(ImageApi.class)
                                            .uploadImage(new RetrofitClient.SignedRequestBuilder()
                                                    .put("image", Base64.encodeToString(data, Base64.DEFAULT))
                                                    .toSignedMap())
                                    : null;
                        }
                    })
                    .flatMap(new rx.functions.Func1() {
                        @Override
                        public Object call(Object result) {
                            return buildProfileUpdate((CommonResult) result);
                        }

                        public rx.Observable<CommonResult> buildProfileUpdate(CommonResult result) {
                            // Here the user is read before the result checks, and the method
                            // returns null directly whenever any condition fails.
                            User user = SPApplication.getCurrentUser();
                            if (user != null && result != null && "ok".equals(result.status) && result.data != null) {
                                JsonElement k = result.data.get("image_key");
                                if (k != null) {
                                    JsonObject user1 = new JsonObject();
                                    user1.addProperty("user_id", user.user_id);
                                    user1.addProperty("nickname", user.nickname);
                                    user1.addProperty("image_key", k.getAsString());
                                    return RetrofitClient.getRxRetrofit().create(UserApi.class)
                                            .updateUserInfoObservable(new RetrofitClient.SignedRequestBuilder()
                                                    .putJsonElement("user", user1)
                                                    .toSignedMap());
                                }
                            }
                            return null;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showMessage(ResourceUtils.getString2(R.string.network_error));
                        }

                        @Override
                        public void onNext(Object result) {
                            handleResult((CommonResult) result);
                        }

                        public void handleResult(CommonResult result) {
                            if (result == null) {

                            } else if ("ok".equals(result.status)) {

                                // Same persistence and display steps as the 1002 branch, so
                                // loadAvatar picks this file from now on.
                                SharedPrefs.putString("avatar_path_1", compressedUriString[0], true);
                                view.showMessage(ResourceUtils.getString2(R.string.setting_complete));
                                Uri uri = ImageFileHelper.toContentUri(compressedUriString[0]);
                                if (uri == null) {
                                    view.showAvatar((Bitmap) null);
                                    return;
                                }
                                try {
                                    InputStream inputStream = SPApplication.getInstance().getContentResolver().openInputStream(uri);
                                    Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                                    view.showAvatar(bmp);
                                    inputStream.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                view.showMessage(result.msg);
                            }
                        }
                    });
        }

    }
}
