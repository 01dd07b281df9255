/*
 * Turns images from content URIs, drawable resources, drawables or bitmaps into JPEG files, byte
 * arrays or rescaled bitmaps. The file-producing methods share one pattern. They decode only the
 * bounds, pick a power-of-two sample size with calculateInSampleSize, and decode again at that
 * size. They then write a quality-50 JPEG into a file from ImageFileHelper, recycle the decoded
 * bitmap and return a URI for the file. Failures in those methods are caught and printed, so
 * callers get null instead of an exception.
 */
package com.dranevex.savingplus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.dranevex.savingplus.loader.util.IoUtils;
import com.dranevex.savingplus.SPApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * 释放bitmap的内存
     */
    public static void recycle(Bitmap bitmap) {
        // Skips null and already-recycled bitmaps, so calling this twice on the same bitmap, or on
        // a failed decode result, does nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 对图片进行压缩
     */
    public static Uri compressUriToFile(Uri originalUri, int[] desiredSize) {
        // Always samples the image down toward desiredSize before writing it.
        return compressUriWithSampling(originalUri, desiredSize, true);
    }

    /**
     * 适应边界的通用的方法
     */
    public static Uri compressUriWithSampling(Uri originalUri, int[] desiredSize, boolean applySamping) {
        Uri resultUri = null;
        // desiredSize is read as {width, height}; a null URI or an array of any other length skips
        // all work and returns null.
        if (originalUri != null && desiredSize != null && desiredSize.length == 2) {
            InputStream stream = null;
            FileOutputStream outputStream = null;
            try {
                // Passed as the padding output of both decodes; its values are not read
                // afterwards.
                Rect rect = new Rect(0,0,0,0);
                stream = new BufferedInputStream(SPApplication.getInstance().getContentResolver().openInputStream(originalUri));
                // The unlimited read limit lets reset rewind to the start after the bounds-only
                // decode has consumed bytes, with the buffer holding everything read until then;
                // without the mark, reset throws IOException and the method returns null.
                stream.mark(Integer.MAX_VALUE);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
                // allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, rect, options);
                options.inJustDecodeBounds = false;
                // When applySamping is false, inSampleSize is left unset and the image is decoded
                // at full size.
                if (applySamping) {
                    options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, desiredSize[0], desiredSize[1]);
                }
                // before reset, mark the head of the stream

                stream.reset();
                // read the content from the mark
                Bitmap compressedBitmap = BitmapFactory.decodeStream(stream, rect, options);

                // write to a new jpeg file
                File outputFile = ImageFileHelper.createImageFile();
                outputStream = new FileOutputStream(outputFile);
                // A stream that cannot be decoded leaves compressedBitmap null, so this call
                // throws and the catch turns it into a null result.
                compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                outputStream.close();
                stream.close();
                recycle(compressedBitmap);
                // result
                resultUri = ImageFileHelper.getFileUri(SPApplication.getInstance(), outputFile);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing again here covers the paths where an exception skipped the explicit
                // close calls.
                IoUtils.closeQuietly(stream);
                IoUtils.closeQuietly(outputStream);
            }
        }
        return resultUri;
    }

    /**
     * 计算bitmap的压缩率
     */
    public static int calculateInSampleSize(int frameWidth, int frameHeight, int desiredWidth, int desiredHight) {
        int sampleSize = 1;
        // A zero desired width or height disables sampling and returns 1.
        if (desiredHight != 0 && desiredWidth != 0) {
            // Doubles until the desired box times sampleSize covers both frame sides, so frame
            // divided by the result fits inside it: a 4000x3000 frame with 1000x1000 goes 1, 2, 4
            // and decodes at 1000x750.
            while (desiredWidth * sampleSize < frameWidth || desiredHight * sampleSize < frameHeight) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }
    
    public static int getBitmapByteCount(Bitmap bitmap) {
        int result;
        // -1 marks a null bitmap, distinguishable from any real byte count.
        if (bitmap == null) {
            result = -1;
        }
        else if (NavigationHelper.isSdkAtLeast(19)) {
            result = bitmap.getAllocationByteCount();
        }
        else {
            result = bitmap.getByteCount(); 
        }
        return result;
    }

    public static Uri compressUriToAppFile(Uri originalUri, int[] desiredSize) {
        // Uses the application instance as the Context for both reading the URI and building the
        // result URI.
        return compressUriWithContext(SPApplication.getInstance(), originalUri, desiredSize);
    }

    /**
     * 在context的目录中压缩图片
     */
    public static Uri compressUriWithContext(Context context, Uri originalUri, int[] desiredSize) {
        Uri resultUri = null;
        if (originalUri != null && desiredSize != null && desiredSize.length == 2) {
            InputStream stream = null;
            FileOutputStream outputStream = null;
            try {
                File outputFile = ImageFileHelper.createImageFile();
                Rect rect = new Rect(0,0,0,0);

                stream = new BufferedInputStream(context.getContentResolver().openInputStream(originalUri));

                stream.mark(Integer.MAX_VALUE);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, rect, options);
                options.inJustDecodeBounds = false;
                // Sampling is unconditional here, as in compressUriWithSampling with applySamping
                // true; the ContentResolver and the result URI come from the given context.
                options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, desiredSize[0], desiredSize[1]);
                // before reset, mark the head of the stream
                stream.reset();
                // read the content from the mark
                Bitmap compressedBitmap = BitmapFactory.decodeStream(stream, rect, options);

                // write to a new jpeg file
                outputStream = new FileOutputStream(outputFile);
                compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                outputStream.close();
                stream.close();
                // release memory
                recycle(compressedBitmap);
                // result
                resultUri = ImageFileHelper.getFileUri(context, outputFile);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(stream);
                IoUtils.closeQuietly(outputStream);
            }
        }
        return resultUri;
    }

    public static Uri compressResourceToFile(Context context, int resourceId, int[] desiredSize) {
        Uri resultUri = null;
        // Resources need no URI check; only desiredSize guards the work.
        if (desiredSize != null && desiredSize.length == 2) {
            FileOutputStream outputStream = null;
            try {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Decoding the resource twice replaces the mark and reset used for streams: this
                // pass reads bounds only, the next decodes with the chosen sample size.
                BitmapFactory.decodeResource(context.getResources(), resourceId, options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, desiredSize[0], desiredSize[1]);

                Bitmap compressedBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);

                // write to a new jpeg file
                File outputFile = ImageFileHelper.createImageFile();
                outputStream = new FileOutputStream(outputFile);
                // A resource that cannot be decoded leaves compressedBitmap null; the exception
                // from compress is caught and the method returns null.
                compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                outputStream.close();
                // release memory
                recycle(compressedBitmap);
                // result
                resultUri = ImageFileHelper.getFileUri(context, outputFile);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(outputStream);
            }
        }
        return resultUri;
    }

    /**
     * 把uri转化成字节数组
     */
    public static byte[] uriToBytes(Uri pictureUri) {
        byte[] result = null;
        if (pictureUri != null) {
            try {
                InputStream stream = SPApplication.getInstance().getContentResolver().openInputStream(pictureUri);
                // Decodes at full size with no sampling, then re-encodes at JPEG quality 100
                // through compressBitmapToBytes.
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                result = compressBitmapToBytes(bitmap);
                // 释放内存
                recycle(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }
        } else {
            // A null URI is rejected with an exception rather than a null result, unlike the
            // compress methods; an I/O failure such as a missing file still yields null.
            throw new RuntimeException("can not read bitmap because the uri is null");
        }
        return result;
    }

    /**
     * 把bitmap转化成字节数组
     */
    public static byte[] compressBitmapToBytes(Bitmap bitmap) {
        byte[] result;
        try {
            // The whole JPEG is held in memory; closing a ByteArrayOutputStream has no effect, so
            // the catch only serves the declared IOException.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            result = outStream.toByteArray();
            outStream.close();
        } catch (IOException e) {
            result = null;
        }
        return result;
    }

    public static boolean saveBitmapToPictures(Bitmap image, String name) {
        boolean success = false;
        // Writes into the app's own external pictures directory from getExternalFilesDir, not a
        // shared gallery folder.
        File picturesDir = SPApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File outputFile = new File(picturesDir, name);
        // An existing file of the same name is deleted first, so the save replaces it.
        if (outputFile.exists()) {
            outputFile.delete();
            outputFile = new File(picturesDir, name);
        }
        try {
            FileOutputStream fos = new FileOutputStream(outputFile);
            // Quality 90; success turns true only after flush and close complete, and any
            // exception leaves it false.
            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            success = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 把资源Id转化为bitmap
     * @param drawableId 图片资源id
     * @return bitmap
     */
    public static Bitmap resourceToBitmap(int drawableId){
        return drawableToBitmap(ContextCompat.getDrawable(SPApplication.getInstance(), drawableId));
    }

    /**
     * Drawable转化成Bitmap
     * @param d 带转化的drawable对象
     * @return 转化得到的bitmap对象
     */
    public static Bitmap drawableToBitmap(Drawable d) {
        Bitmap bitmap = null;
        // Only BitmapDrawable is handled; any other Drawable type, or null, gives null.
        if (d instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) d).getBitmap();
        }
        return bitmap;
    }

    /**
     * 根据偏移量进行bitmap的缩放
     * @param offset 相对于bitmap原始宽度的偏移
     * @return 缩放后的bitmap对象
     */
    public static Bitmap scaleBitmapByWidthOffset(Context context, Bitmap bitmap, int offset) {
        // The offset is added to the bitmap's real width and the sum is used as the width to scale
        // from, so a positive offset gives a result narrower than the screen: on a 1080px screen a
        // 1000px bitmap with offset 80 keeps its 1000px width.
        return scaleBitmapToScreenWidth(context, bitmap, bitmap.getWidth() + offset);
    }

    /**
     * 根据屏幕的宽度缩放bitmap
     * @param context 上下文对象
     * @param image 待处理的bitmap
     * @param imageWidth 该image的宽度(px)
     * @return bitmap
     */
    public static Bitmap scaleBitmapToScreenWidth(Context context, Bitmap image, int imageWidth) {
        Bitmap result;
        // A null context gives null without reading the image.
        if (context == null) {
            result = null;
        } else {
            float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // The same ratio scales both sides, keeping the aspect ratio, and the int casts drop
            // fractional pixels: a 540x300 image with imageWidth 540 on a 1080px screen becomes
            // 1080x600, with filtering on.
            float ratio = screenWidth * 1.0f / imageWidth;
            float newHeight = image.getHeight() * ratio;
            result = Bitmap.createScaledBitmap(image, (int) (image.getWidth() * ratio), (int) newHeight, true);
        }
        return result;
    }

    
}
