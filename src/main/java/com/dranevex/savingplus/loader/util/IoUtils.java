/*
 * Stream helpers: a buffered copy that reports progress to an optional callback and may stop
 * early, plus helpers that drain a stream and close resources while swallowing exceptions.
 */
package com.dranevex.savingplus.loader.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    public static boolean copyStream(InputStream is, OutputStream os, ProgressCallback listener, int bufferSize)
            throws IOException {
        int current = 0;
        // available() is only an estimate. When it reports nothing, the copy assumes 512000 bytes,
        // so progress is approximate and the divisor in checkProgress stays positive.
        int total = is.available();
        if (total <= 0) total = 512000;

        final byte[] bytes = new byte[bufferSize];
        int count;
        // The callback is asked once before any bytes move. A stop makes copyStream return false
        // and leaves both streams open for the caller.
        if (checkProgress(listener, current, total)) return false;
        while ((count = is.read(bytes, 0, bufferSize)) != -1) {
            os.write(bytes, 0, count);
            current += count;
            if (checkProgress(listener, current, total)) return false;
        }
        os.flush();
        return true;
    }

    private static boolean checkProgress(ProgressCallback listener, int current, int total) {
        if (listener != null) {
            // A refusal stops the copy only below 75 percent: at 400000 of 500000 (80) the copy
            // goes on even if shouldContinue returns false.
            if (!listener.shouldContinue(current, total) && current * 100 / total < 75) return true;
        }
        return false;
    }

    /**
     * Reads all data from stream and closes it.
     */
    public static void drainAndClose(InputStream is) {
        try {
            byte[] bytes = new byte[32768];
            int count;
            do {
                // Read errors end the draining silently, and the finally block closes the stream
                // in every case.
                count = is.read(bytes, 0, 32768);
            } while (count != -1);
        } catch (IOException ignored) {
        } finally {
            closeQuietly(is);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (Exception e) {
        }
    }

    public interface ProgressCallback {
        boolean shouldContinue(int current, int fileSize);
    }
}
