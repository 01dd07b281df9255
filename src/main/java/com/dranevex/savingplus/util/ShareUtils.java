/*
 * Shares images and web pages to WeChat chats or the WeChat timeline, and lists of image URLs to
 * QQ Qzone, through the Tencent SDKs. The SDK handles are created lazily on first use, bound to
 * the application instance, and kept in static fields. Each WeChat message carries a square
 * thumbnail scaled to thumbSize and compressed by BitmapUtils. Web-page shares first load their
 * thumbnail through ImageLoader and send the request only once the image arrives.
 */
package com.dranevex.savingplus.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dranevex.savingplus.loader.listener.LoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class ShareUtils {
    /**
     * Created lazily by getWxApi and reused for every later request.
     */
    private static IWXAPI wxApi = null;
    private static Tencent qqApi = null;

    /**
     * Edge length in pixels of the square thumbnails attached to WeChat messages.
     */
    private static int thumbSize = 50;

    public static IWXAPI getWxApi() {
        if (wxApi == null) {
            // Created and registered with the app id only on the first call. Later calls return
            // the same instance.
            wxApi = WXAPIFactory.createWXAPI(SPApplication.getInstance(), "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
        return wxApi;
    }

    public static Tencent getQqApi() {
        if (qqApi == null) {
            qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", SPApplication.getInstance());
        }
        return qqApi;
    }

    public static void shareImageToWx(Bitmap bitmap, boolean isTimelineCb) {
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // Scaled to exactly 50x50 whatever the source aspect ratio, so a 200x100 image is squeezed
        // horizontally in the thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, true);
        msg.thumbData = BitmapUtils.compressBitmapToBytes(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp makes each request's transaction tag distinct from one sent a
        // millisecond earlier.
        req.transaction = "savingplus-" + System.currentTimeMillis();
        req.message = msg;
        // true posts to the timeline; false sends to a chat session.
        req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getWxApi().sendReq(req);
    }

    public static void shareImagesToQq(BaseActivity activity, ArrayList<String> imageUrls, IUiListener listener) {
        Bundle params = new Bundle();
        // These keys and values go unchanged to Tencent.shareToQzone, which reports the outcome to
        // the given listener.
        params.putString("req_type", String.valueOf(1));
        params.putString("title", activity.getString(R.string.app_name));
        params.putString("targetUrl", "http://savings.example/");
        params.putStringArrayList("imageUrl", imageUrls);
        getQqApi().shareToQzone(activity, params, listener);
    }

    public static void shareWebpageToWx(String url, final String title, final String desc,
                                        String thumbnailUrl, final boolean isTimelineCb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        // msg is final because the load callback below fills in its thumbnail and sends it after
        // this method has returned.
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // Loading is asynchronous, so this method returns before anything is sent. The request is
        // built only in onLoadingComplete, and nothing is sent if loading fails or is cancelled.
        ImageLoader.getInstance().loadImage(thumbnailUrl, new LoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(loadedImage, thumbSize, thumbSize, true);
                msg.thumbData = BitmapUtils.compressBitmapToBytes(thumbBmp);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "savingplus-" + System.currentTimeMillis();
                req.message = msg;
                // Same scene choice as shareImageToWx: timeline when true, chat session otherwise.
                req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                getWxApi().sendReq(req);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }
}
