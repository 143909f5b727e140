/*
 * Callback that reports an upload's progress together with the HTTP client performing it.
 */
package com.ue.oa.http;

import org.apache.http.impl.client.DefaultHttpClient;

public abstract interface UploadProgressListener {
    public abstract void progress(int uploadProgress, DefaultHttpClient httpclient);
}
