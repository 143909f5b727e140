/*
 * Compresses one picture file off the main thread. Builder's fluent setters fill its fields, and
 * launch() runs compress() on a new thread, posting onStart, onSuccess or onError to the main
 * looper. compress() first reads only the image bounds, then picks a power-of-two sample size from
 * them. It decodes the picture at that size and writes a new file named by the current time.
 */
package com.ue.box.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片压缩: scales a picture down by a power of two until its long side is at most MAX_SIDE and
 * saves it as JPEG (PNG with focus alpha) in the target folder. Pictures up to ignoreBy KB are
 * handed back unchanged. The work runs on a background thread; the listener is called on the main
 * thread.
 */
public class Luban {
    /**
     * Longest side allowed after sampling; only powers of two are tried, so the result can be well
     * under this limit.
     */
    static final int MAX_SIDE = 1280;
    /**
     * JPEG quality passed to Bitmap.compress; PNG is lossless, so the value has no effect when
     * focusAlpha is set.
     */
    static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String path;
        private String targetDir;
        private boolean focusAlpha;
        /**
         * With the default, any file of 102400 bytes or less is handed back unchanged.
         */
        private int ignoreSizeKb = 100;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setFocusAlpha(boolean focusAlpha) {
            this.focusAlpha = focusAlpha;
            return this;
        }

        public Builder ignoreBy(int sizeKb) {
            this.ignoreSizeKb = sizeKb;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            if (listener != null) {
                // Posted before the worker starts, so onStart runs ahead of onSuccess or onError,
                // which reach the same main-thread queue later.
                main.post(listener::onStart);
            }
            new Thread(() -> {
                try {
                    final File result = compress();
                    if (listener != null) {
                        main.post(() -> listener.onSuccess(result));
                    }
                } catch (final Throwable e) {
                    if (listener != null) {
                        main.post(() -> listener.onError(e));
                    }
                }
            }, "luban").start();
        }

        File compress() throws IOException {
            File source = new File(path);
            if (!source.isFile()) {
                throw new IOException("no such picture: " + path);
            }
            // The check is in bytes, so onSuccess can receive the source file itself rather than a
            // copy.
            if (source.length() <= ignoreSizeKb * 1024L) {
                return source;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // inJustDecodeBounds fills only outWidth and outHeight, so no pixel memory is
            // allocated for this pass.
            BitmapFactory.decodeFile(path, bounds);
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            // For a 4000x3000 photo, 4000 and 2000 both exceed 1280 and 1000 does not, so sample
            // ends at 4 and the picture decodes at about 1000x750. Unreadable bounds leave sample
            // at 1, and the decode below then fails.
            while (longSide / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("not a picture: " + path);
            }
            File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getPath());
            dir.mkdirs();
            // The file name is the current time in milliseconds plus the extension that matches
            // the chosen format.
            File target = new File(dir, System.currentTimeMillis() + (focusAlpha ? ".png" : ".jpg"));
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                // Recycled in finally so the pixels are freed even when writing throws; the caller
                // gets the file, not the bitmap.
                bitmap.recycle();
            }
            return target;
        }
    }
}
