/*
 * Wraps android.util.Base64: encoding gives one unbroken line, and decoding reports malformed
 * input as an IOException instead of an IllegalArgumentException.
 */
package com.cydevio.cims.websdk;

import java.io.IOException;

/**
 * Standard Base64 (no line breaks) for the signed cookie values.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String s) throws IOException {
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Only the message is carried over; the original exception is not attached as the
            // cause.
            throw new IOException(e.getMessage());
        }
    }
}
