/*
 * A multipart HTTP entity that reports upload progress. writeTo wraps the destination stream in a
 * CountingOutputStream, which forwards each write and then tells the listener the running byte
 * total. The listener must be non-null, because every write calls it.
 */
package com.ue.oa.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 带进度
 */
public class CustomMultipartEntity extends MultipartEntity
{
    public static interface ProgressListener
    {
        /**
         * Receives the cumulative number of bytes written so far, not the size of the latest
         * chunk.
         */
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream
    {

        private final ProgressListener listener;

        private long transferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener)
        {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException
        {
            // Writes directly to the wrapped stream. FilterOutputStream's array write would call
            // write(int) once per byte, so that path would count every byte twice.
            out.write(buffer, offset, length);
            // For example, writes of 4096 and then 100 bytes report 4096 and then 4196.
            this.transferred += length;
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(int oneByte) throws IOException
        {
            out.write(oneByte);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }

    public CustomMultipartEntity(final ProgressListener listener)
    {
        super();
        this.listener = listener;
    }

    public CustomMultipartEntity(final HttpMultipartMode mode, final ProgressListener listener)
    {
        super(mode);
        this.listener = listener;
    }

    public CustomMultipartEntity(final HttpMultipartMode mode, final String boundary,
            final Charset charset, final ProgressListener listener)
    {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException
    {
        // A new counting stream is created on every call, so the count restarts at zero for each
        // write of the entity.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    private final ProgressListener listener;

}
