/*
 * Size math for decoding images with the image loader: it picks a target size for a view, the
 * sample size that shrinks a bitmap while it is decoded, and the scale applied after decoding. A
 * static initializer reads the device's largest OpenGL ES texture side, floored at 2048, into
 * maxBitmapSize. computeSampleSize passes its first estimate to adjustSampleSize, which can only
 * raise it until the decoded size fits that limit.
 */
package com.dranevex.savingplus.loader.util;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class ImageSizeUtils {

    /**
     * A square limit with equal sides, set once when the class loads.
     */
    private static ImageSize maxBitmapSize;

    static {
        // Largest texture side supported by OpenGL ES, but never less than 2048
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        int maxBitmapSizeLength = Math.max(maxTextureSize[0], 2048);
        maxBitmapSize = new ImageSize(maxBitmapSizeLength, maxBitmapSizeLength);
    }

    /**
     * Takes the provider's size, using the default size for dimensions that are not positive
     */
    public static ImageSize computeImageSize(ImageAware sizeProvider, ImageSize defaultImgSize) {
        int imageWidth = sizeProvider.getWidth();
        // Each side falls back on its own: a provider 300 wide with unknown height and a default
        // of 480x800 gives 300x800.
        if (imageWidth <= 0) imageWidth = defaultImgSize.getWidth();
        int imageHeight = sizeProvider.getHeight();
        if (imageHeight <= 0) imageHeight = defaultImgSize.getHeight();
        return new ImageSize(imageWidth, imageHeight);
    }

    /**
     * Computes sample size for down-scaling during bitmap decoding
     */
    public static int computeSampleSize(ImageSize sourceSize, ImageSize targetSize, ViewScaleType scaleType,
                                        boolean powerOf2Scale) {
        int sourceWidth = sourceSize.getWidth();
        int sourceHeight = sourceSize.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();

        int scale = 1;
        switch (scaleType) {
            case FIT_INSIDE:
                // Halving until neither half exceeds the target keeps both decoded sides at least
                // as large as the target: 4000x3000 into 500x500 gives 4, which decodes to
                // 1000x750.
                if (powerOf2Scale) {
                    final int halfWidth = sourceWidth / 2;
                    final int halfHeight = sourceHeight / 2;
                    while ((halfWidth / scale) > targetWidth || (halfHeight / scale) > targetHeight) {
                        scale *= 2;
                    }
                } else {
                    // Integer ratios, the larger one wins: 4000x3000 into 500x500 gives max(8, 6)
                    // = 8. Target sides must be nonzero, or this division throws.
                    scale = Math.max(sourceWidth / targetWidth, sourceHeight / targetHeight);
                }
                break;
            case CROP:
                if (powerOf2Scale) {
                    final int halfWidth = sourceWidth / 2;
                    final int halfHeight = sourceHeight / 2;
                    // The loop stops as soon as either half reaches the target, because crop only
                    // needs the shorter side covered; 4000x3000 into 500x500 again gives 4.
                    while ((halfWidth / scale) > targetWidth && (halfHeight / scale) > targetHeight) {
                        scale *= 2;
                    }
                } else {
                    // The smaller ratio keeps the short side covered: the same example gives
                    // min(8, 6) = 6.
                    scale = Math.min(sourceWidth / targetWidth, sourceHeight / targetHeight);
                }
                break;
        }
        // A ratio below 1 means the target is larger than the source; 1 means no downsampling.
        if (scale < 1) scale = 1;
        scale = adjustSampleSize(sourceWidth, sourceHeight, scale, powerOf2Scale);
        return scale;
    }

    private static int adjustSampleSize(int sourceWidth, int sourceHeight, int sampleSize,
                                        boolean powerOf2Scale) {
        final int maxWidth = maxBitmapSize.getWidth();
        final int maxHeight = maxBitmapSize.getHeight();
        // With a 2048 limit, a source 10000 wide at sample 4 still gives 2500. Power-of-two steps
        // raise it to 8 (1250), and linear steps raise it to 5 (2000).
        while ((sourceWidth / sampleSize) > maxWidth || (sourceHeight / sampleSize) > maxHeight) {
            sampleSize = powerOf2Scale ? sampleSize * 2 : sampleSize + 1;
        }
        return sampleSize;
    }

    public static int computeMaxScaleFactor(ImageSize sourceSize) {
        int sourceWidth = sourceSize.getWidth();
        int sourceHeight = sourceSize.getHeight();
        final int maxWidth = maxBitmapSize.getWidth();
        final int maxHeight = maxBitmapSize.getHeight();
        // Gives the smallest integer divisor that brings both sides within the limit: 5000x3000
        // against 2048 gives max(ceil 2.44, ceil 1.46) = 3.
        return Math.max((int) Math.ceil((float) sourceWidth / maxWidth), (int) Math.ceil((float)
                sourceHeight / maxHeight));
    }

    public static float computeScale(ImageSize sourceSize, ImageSize targetSize, ViewScaleType scaleType,
                                     boolean allowUpscaling) {
        int sourceWidth = sourceSize.getWidth();
        int sourceHeight = sourceSize.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();

        // Example: 1000x500 into 200x200 gives widthScale 5 and heightScale 2.5. FIT_INSIDE takes
        // the first branch and makes the target 200x100; CROP takes the second and makes it
        // 400x200.
        float widthScale = (float) sourceWidth / targetWidth;
        float heightScale = (float) sourceHeight / targetHeight;
        // fit one side to the target, derive the other one keeping the aspect ratio
        if ((scaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale) ||
                (scaleType == ViewScaleType.CROP && widthScale < heightScale)) {
            targetHeight = (int) (sourceHeight / widthScale);
        } else {
            targetWidth = (int) (sourceWidth / heightScale);
        }

        float scale = 1;
        // Without upscaling, a scale is used only when both sides shrink; with upscaling, whenever
        // both sides change. The example gives 0.2 for FIT_INSIDE and 0.4 for CROP, and 1 means
        // keep the bitmap as it is.
        if ((!allowUpscaling && targetWidth < sourceWidth && targetHeight < sourceHeight) ||
                (allowUpscaling && targetWidth != sourceWidth && targetHeight != sourceHeight)) {
            scale = (float) targetWidth / sourceWidth;
        }
        return scale;
    }
}
