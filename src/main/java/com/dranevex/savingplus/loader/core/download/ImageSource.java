package com.dranevex.savingplus.loader.core.download;

import android.content.Context;
import android.util.Base64;

import com.dranevex.savingplus.retrofit.CommonResult;
import com.dranevex.savingplus.retrofit.ImageApi;
import com.dranevex.savingplus.util.RetrofitClient;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit2.Response;

/**
 * Adds the RETROFIT scheme to the image loader: "retrofit://" + an image key names a picture kept by
 * the server, fetched through ImageApi.downloadImage.
 */
public class ImageSource extends BaseImageDownloader {

    public enum ImageScheme {
        RETROFIT("retrofit");

        private final String uriPrefix;

        ImageScheme(String scheme) {
            uriPrefix = scheme + "://";
        }

        public String wrap(String path) {
            return uriPrefix + path;
        }

        boolean belongsTo(String uri) {
            return uri != null && uri.startsWith(uriPrefix);
        }

        String crop(String uri) {
            return uri.substring(uriPrefix.length());
        }
    }

    public ImageSource(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if (!ImageScheme.RETROFIT.belongsTo(imageUri)) {
            return super.getStreamFromOtherSource(imageUri, extra);
        }
        // execute runs the request synchronously, blocking the loader's worker thread until the
        // server answers.
        Response<CommonResult> response = RetrofitClient.getPlainRetrofit().create(ImageApi.class)
                .downloadImage(new RetrofitClient.SignedRequestBuilder()
                        .put("image_key", ImageScheme.RETROFIT.crop(imageUri)).toSignedMap())
                .execute();
        CommonResult result = response.body();
        // A missing body, a status other than "ok", or no "image" field fails the load.
        if (result == null || !"ok".equals(result.status) || result.data == null || !result.data.has("image")) {
            throw new IOException("image not found: " + imageUri);
        }
        // The image arrives Base64 encoded and is decoded fully into memory.
        return new ByteArrayInputStream(Base64.decode(result.data.get("image").getAsString(), Base64.DEFAULT));
    }
}
