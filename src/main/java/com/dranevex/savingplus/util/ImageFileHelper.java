package com.dranevex.savingplus.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dranevex.savingplus.SPApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageFileHelper {

    public static File createImageFile() throws IOException {

        // Create an image file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault())
                .format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        File storageDir = SPApplication.getInstance().getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName);
        return image;
    }

    public static File getImageFile(String fileName) throws IOException {
        File f = null;
        if (TextUtils.isEmpty(fileName)) {
            f = createImageFile();
        } else {
            File storageDir = SPApplication.getInstance().getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES);
            f = new File(storageDir, fileName);
        }
        return f;
    }

    public static Uri toContentUri(String filePath) {
        Uri contentUri = null;
        if (!TextUtils.isEmpty(filePath)) {
            if (filePath.contains("/external_files/")) {
                try {
                    String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
                    File file = getImageFile(fileName);
                    contentUri = getFileUri(file);
                } catch (IOException e) {
                    // Ignore, we do the best to handle it.
                }
            } else if (!NavigationHelper.isSdkAtLeast(Build.VERSION_CODES.N)) {
                contentUri = Uri.parse(filePath);
            }
        }
        return contentUri;
    }

    public static Uri getFileUri(File file) {
        return getFileUri(SPApplication.getInstance(), file);
    }

    public static Uri getFileUri(Context context, File file) {
        if (context == null || file == null) {
            throw new RuntimeException("context or file can't be null");
        }
        Uri contentUri = null;
        try {
            contentUri = FileProvider.getUriForFile(context, "com.dranevex.savingplus.file_provider", file);
        } catch (Exception e){}
        return contentUri;
    }
}
