/*
 * Stand-in OA server part (not app code): the device-state poll of the app (com.ue.box.server.Server).
 * GET /device/activity?DEVICE_ID=... answers {"DEVICE_STATE": n} for that device: 0 normal,
 * 1 locked, 2 wipe; setState() is the administrator's switch.
 */
package oaserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceHandler {
    private static final Map<String, Integer> STATES = new ConcurrentHashMap<>();

    public static void setState(String deviceId, int state) {
        STATES.put(deviceId, state);
    }

    static void handle(HttpExchange ex) throws IOException {
        String deviceId = "";
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals("DEVICE_ID")) {
                    deviceId = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        int state = STATES.getOrDefault(deviceId, 0);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        OaServer.send(ex, 200, "{\"DEVICE_STATE\":\"" + state + "\"}");
    }
}
