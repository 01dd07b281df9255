/*
 * Reads build-channel data stored as a marker entry inside the installed APK. Both methods open
 * the package file at sourceDir as a ZIP. They walk its entries in archive order and stop at the
 * first whose name starts with META-INF/channel_. getChannelName takes the rest of that name, and
 * getChannelMap parses the entry's contents. Errors are printed and replaced by the default or an
 * empty map, and the ZIP is closed in every case.
 */
package com.dranevex.savingplus.util;

import android.content.Context;

import com.dranevex.savingplus.loader.util.IoUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 应用程序打包渠道工具
 */
public class ChannelUtils {


    /**
     * 获取渠道号
     */
    public static String getChannelName(Context context, String def) {
        String channelName = def;
        ZipFile zipFile = null;
        try {
            String sourcePath = context.getApplicationInfo().sourceDir;
            zipFile = new ZipFile(sourcePath);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry)entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/channel_")) {
                    // Example: an entry named META-INF/channel_abc gives abc; with no matching
                    // entry, def is returned unchanged.
                    channelName = entryName.substring("META-INF/channel_".length());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(zipFile);
        }
        return channelName;
    }

    /**
     * 获取渠道文件中的配置信息
     */
    public static Map<String, String> getChannelMap(Context context) {
        Map<String, String> result = null;
        ZipFile zipFile = null;
        try {
            String sourcePath = context.getApplicationInfo().sourceDir;
            zipFile = new ZipFile(sourcePath);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry)entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/channel_")) {
                    result = new HashMap<String, String>();
                    InputStream inputStream = zipFile.getInputStream(entry);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Only lines that split into exactly two parts are kept, so a=b=c, lines
                        // without = and a= (which split turns into one part) are dropped; a
                        // repeated key keeps its last value.
                        String[] items = line.split("=");
                        if (items.length == 2) {
                            result.put(items[0], items[1]);
                        }
                    }
                    reader.close();
                    break;
                }
            }
            // The map is never null: no channel entry, or any exception, yields an empty map.
            if (result == null) {
                result = new HashMap<String, String>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = new HashMap<String, String>();
        } finally {
            IoUtils.closeQuietly(zipFile);
        }
        return result;
    }
}
