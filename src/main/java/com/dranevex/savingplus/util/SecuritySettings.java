package com.dranevex.savingplus.util;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.dranevex.gesturelock.GesturePatternView;

import java.util.List;

/**
 * App lock settings. The two lock flags and the saved pattern are kept in the current user's
 * prefs. The mismatch count lives only in memory.
 */
public class SecuritySettings {

    private static final String KEY_PATTERN_SET = "security_pattern_set";

    private static final String KEY_FINGERPRINT_SET = "security_fingerprint_set";

    private static final String KEY_PATTERN = "security_pattern";

    private static int mismatchedCount = 0;

    public static boolean isPatternSet() {
        return SharedPrefs.getBoolean(KEY_PATTERN_SET, false, true);
    }

    public static void setPatternSet(boolean patternSet) {
        SharedPrefs.putBoolean(KEY_PATTERN_SET, patternSet, true);
    }

    public static boolean isFingerprintSet() {
        return SharedPrefs.getBoolean(KEY_FINGERPRINT_SET, false, true);
    }

    public static void setFingerprintSet(boolean fingerprintSet) {
        SharedPrefs.putBoolean(KEY_FINGERPRINT_SET, fingerprintSet, true);
    }

    /**
     * Never null: "" when no pattern is saved.
     */
    public static String getSavedPattern() {
        return SharedPrefs.getString(KEY_PATTERN, "", true);
    }

    /**
     * "" clears the saved pattern.
     */
    public static void savePattern(String pattern) {
        SharedPrefs.putString(KEY_PATTERN, pattern, true);
    }

    /**
     * One digit per cell, row * 3 + column, in drawing order, so equal drawings give equal
     * strings. Top left, centre, bottom right gives "048".
     */
    public static String serializePattern(List<GesturePatternView.Cell> cells) {
        StringBuilder builder = new StringBuilder();
        for (GesturePatternView.Cell cell : cells) {
            builder.append(cell.getRow() * 3 + cell.getColumn());
        }
        return builder.toString();
    }

    public static boolean isFingerprintHardwareAvailable(Context context) {
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    public static int getMismatchedCount() {
        return mismatchedCount;
    }

    public static void incrementMismatchedCount() {
        mismatchedCount++;
    }

    public static void resetMismatchedCount() {
        mismatchedCount = 0;
    }
}
