package com.ue.box.server;

import android.app.Activity;
import android.net.Uri;

import com.ue.asf.util.StreamHelper;
import com.ue.box.app.ASFApplicationN;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务端接口: the device-state poll of Box. GET {@code SERVER_BASE_URL + ACTIVITY_URL} (ASFApplicationN) with the
 * device and user ids answers JSON with DEVICE_STATE (0 normal, 1 locked, 2 wipe).
 */
public class Server {
    private final Activity activity;

    public Server(Activity activity) {
        this.activity = activity;
    }

    /** The server's answer, or null when it answers with an error status. */
    public String activity() throws IOException {
        String url = Uri.parse(ASFApplicationN.SERVER_BASE_URL + ASFApplicationN.ACTIVITY_URL).buildUpon()
                .appendQueryParameter("DEVICE_ID", ASFApplicationN.DEVICE_ID)
                .appendQueryParameter("USER_ID", ASFApplicationN.USER_ID == null ? "" : ASFApplicationN.USER_ID)
                .appendQueryParameter("PACKAGE_NAME", activity.getPackageName())
                .build().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return StreamHelper.streamToString(in);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
