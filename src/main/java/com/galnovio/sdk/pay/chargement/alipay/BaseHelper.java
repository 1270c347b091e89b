/*
 * Holds a stream helper that Api uses to read a whole response body into one string.
 */
package com.galnovio.sdk.pay.chargement.alipay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseHelper {

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closed even when a read throws, and the exception still reaches the caller.
            is.close();
        }
        return out.toString("UTF-8");
    }
}
