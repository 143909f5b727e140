/*
 * A log appender that stages entries in a buffer file and moves them into the log file in batches.
 * doAppend formats one entry, appends it and calls flush once the buffer reaches bufferSize. flush
 * copies the whole buffer to the log file, then truncates the buffer. doAppend, flush and
 * changeLogPath share the instance lock, so no entry can slip in between the copy and the
 * truncation.
 */
package com.sy.log.appender;

import android.content.Context;
import android.util.Log;

import com.sy.log.formatter.Formatter;
import com.sy.log.interceptor.Interceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Writes formatted entries to a buffer file first; once the buffer holds bufferSize bytes, and on
 * flush or release, its content is appended to the log file (gzip members when compress is set)
 * and the buffer is emptied. A buffer left over from an earlier run goes with the next flush.
 */
public class FileAppender extends AbsAppender {

    /**
     * Not final because changeLogPath replaces it; flush reads it under the same lock.
     */
    private String logFilePath;
    private final File bufferFile;
    private final Formatter formatter;
    private final boolean compress;
    private final int bufferSize;

    private FileAppender(Builder builder) {
        super(builder.level, builder.interceptors);
        logFilePath = builder.logFilePath;
        bufferFile = new File(builder.bufferFilePath);
        formatter = builder.formatter;
        compress = builder.compress;
        bufferSize = builder.bufferSize;
    }

    @Override
    protected synchronized void doAppend(int priority, String tag, String msg) {
        // Without a formatter each entry becomes tag, a space, the message and a newline, and the
        // priority is not written.
        String text = formatter != null ? formatter.format(priority, tag, msg) : tag + " " + msg + "\n";
        try (OutputStream out = new FileOutputStream(bufferFile, true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("FileAppender", "buffer write failed", e);
        }
        // Checked after the write, so the buffer can exceed bufferSize by one entry: with the
        // default 4096, a buffer at 4000 bytes plus a 200-byte entry reaches 4200 and triggers a
        // flush.
        if (bufferFile.length() >= bufferSize) {
            flush();
        }
    }

    @Override
    public synchronized void flush() {
        // Nothing to move when the buffer file is absent or empty, for example on a flush right
        // after another one.
        if (!bufferFile.isFile() || bufferFile.length() == 0) {
            return;
        }
        try {
            // The whole buffer is read into memory at once before anything is written to the log.
            byte[] data = Files.readAllBytes(bufferFile.toPath());
            File logFile = new File(logFilePath);
            File dir = logFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            OutputStream out = new FileOutputStream(logFile, true);
            // In compress mode each flush appends a separate gzip member to the log file; a gzip
            // reader that handles multi-member files reads them back as one continuous text.
            if (compress) {
                out = new GZIPOutputStream(out);
            }
            try {
                out.write(data);
            } finally {
                // Closing the gzip stream writes its trailer and also closes the file stream
                // beneath it.
                out.close();
            }
            // Opening without append truncates the buffer to zero bytes; this runs only after the
            // log write succeeded, so a failed write keeps the entries for the next flush.
            new FileOutputStream(bufferFile).close();
        } catch (IOException e) {
            Log.e("FileAppender", "flush failed", e);
        }
    }

    @Override
    public void release() {
        // Moves whatever is still buffered into the log file; neither file is deleted.
        flush();
    }

    /**
     * Entries buffered so far (an earlier run's included) and later ones go to the new path.
     */
    public synchronized void changeLogPath(String path) {
        logFilePath = path;
        flush();
    }

    public static class Builder {
        private final Context context;
        private String logFilePath;
        private String bufferFilePath;
        private int level = Log.VERBOSE;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Formatter formatter;
        private boolean compress;
        /**
         * Threshold in bytes of buffered UTF-8 text that triggers a flush.
         */
        private int bufferSize = 4096;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLogFilePath(String logFilePath) {
            this.logFilePath = logFilePath;
            return this;
        }

        public Builder setBufferFilePath(String bufferFilePath) {
            this.bufferFilePath = bufferFilePath;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder setFormatter(Formatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public Builder setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public Builder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public FileAppender create() {
            if (bufferFilePath == null) {
                // Without an explicit buffer path, a hidden file in the app's internal files
                // directory is used, so appenders built this way with the same context share one
                // buffer.
                bufferFilePath = new File(context.getFilesDir(), ".logCache").getAbsolutePath();
            }
            return new FileAppender(this);
        }
    }
}
