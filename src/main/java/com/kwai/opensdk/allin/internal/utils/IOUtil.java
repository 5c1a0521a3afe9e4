/*
 * Closes streams without letting a close failure escape; XmlDataLoader uses it in its finally
 * block.
 */
package com.kwai.opensdk.allin.internal.utils;

import java.io.Closeable;

public class IOUtil {

    /**
     * Swallows close failures so cleanup in finally never replaces the request's outcome with an
     * exception.
     */
    public static void closeQuietly(Closeable closeable) {
        // A null is skipped, so it can be called when opening failed.
        if (null != closeable) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
