/*
 * Stand-in OA server part (not app code): the app update server under /update/.
 * GET /update/update.json answers the newest published version as the app's APKHelper reads it
 * ({"version", "apkName", "required", "url"}), 404 while nothing is published;
 * GET /update/NAME answers a published APK (or any other file put in root/update/).
 * Tests publish a version with publish().
 */
package oaserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateHandler {
    static final String PREFIX = "/update/";
    private static String version;
    private static String apkName;
    private static boolean required;

    /** Makes version/apk the newest one the server offers; the APK bytes go to root/update/apkName. */
    public static synchronized void publish(String newVersion, String newApkName, byte[] apk, boolean isRequired)
            throws IOException {
        File dir = new File(OaServer.root, "update");
        dir.mkdirs();
        Files.write(new File(dir, newApkName).toPath(), apk);
        version = newVersion;
        apkName = newApkName;
        required = isRequired;
    }

    /** Nothing published any more. */
    public static synchronized void clear() {
        version = null;
        apkName = null;
        required = false;
    }

    static void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(PREFIX.length());
        if (name.equals("update.json")) {
            String json;
            synchronized (UpdateHandler.class) {
                if (version == null) {
                    OaServer.send(ex, 404, "no version published");
                    return;
                }
                json = "{\"version\":" + version + ",\"apkName\":\"" + apkName + "\",\"required\":" + required
                        + ",\"url\":\"" + OaServer.baseUrl() + "update/" + apkName + "\"}";
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            OaServer.send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
            return;
        }
        File f = new File(new File(OaServer.root, "update"), name);
        if (name.contains("..") || !f.isFile()) {
            OaServer.send(ex, 404, "not found");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        OaServer.send(ex, 200, Files.readAllBytes(f.toPath()));
    }
}
