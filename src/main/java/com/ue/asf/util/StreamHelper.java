package com.ue.asf.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 流的读写.
 */
public class StreamHelper {

    /** Reads the whole stream as UTF-8 text; null when it cannot be read. */
    public static String streamToString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } catch (IOException e) {
            Log.e(e);
            return null;
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Writes the stream to the file (parents created); returns the bytes written, -1 on failure. */
    public static long streamToFile2(InputStream in, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return copy(in, out);
        } catch (IOException e) {
            Log.e(e);
            return -1;
        }
    }

    static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }
}
