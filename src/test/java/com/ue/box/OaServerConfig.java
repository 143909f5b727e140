package com.ue.box;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.ue.box.app.ASFApplicationN;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.Configuration;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Points the running app at the stand-in OA server the way the app itself allows it: the external
 * config file box.config in the work dir (Configuration.APP_CONFIG_FILE), here the asset config
 * with the server's real address in place of the asset's default 127.0.0.1:18080, read again by
 * BoxApplication.initConfig (which reads the external file when storage access is granted).
 */
public final class OaServerConfig {
    public static final String ASSET_BASE = "http://127.0.0.1:18080/";

    private OaServerConfig() {
    }

    /** @param baseUrl the server's base URL, e.g. OaServer.start() */
    public static void pointAppAt(String baseUrl) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        String config;
        try (InputStream in = app.getAssets().open("config_box.properties")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        File file = new File(ASFApplicationN.getWorkDir() + Configuration.APP_CONFIG_FILE);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(config.replace(ASSET_BASE, baseUrl).getBytes(StandardCharsets.UTF_8));
        }
        ((BoxApplication) app).initConfig();
    }
}
