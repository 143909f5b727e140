/*
 * Stand-in for the local business-login service the XDJA credential login posts to (not part of
 * the app): POST /DreamWeb/ctrl/policeAPI/busLogin with JSON {appCredential, userCredential}.
 * Both credentials must carry a valid HMAC of the UA system (see com.ralvalor.uaac.UaCredentialProvider),
 * name the same appId and not be expired; then {"code":"200","message":"登录成功"}, else code "401".
 */
package oaserver;

import com.ralvalor.uaac.UaCredentialProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusLoginHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange ex) throws IOException {
        String body = new String(OaServer.body(ex), StandardCharsets.UTF_8);
        String[] user = open(field(body, "userCredential"));
        String[] app = open(field(body, "appCredential"));
        long now = System.currentTimeMillis() / 1000;
        if (user == null || app == null || !user[1].equals(app[0])
                || Long.parseLong(user[2]) < now || Long.parseLong(app[2]) < now) {
            OaServer.send(ex, 200, "{\"code\":\"401\",\"message\":\"凭证无效\"}");
            return;
        }
        OaServer.send(ex, 200, "{\"code\":\"200\",\"message\":\"登录成功\",\"user\":\"" + user[0] + "\"}");
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** Checks the HMAC and splits the three parts, or null. */
    private static String[] open(String credential) {
        if (credential == null || credential.indexOf('.') < 0) return null;
        String b = credential.substring(0, credential.lastIndexOf('.'));
        if (!UaCredentialProvider.hmac(b).equals(credential.substring(credential.lastIndexOf('.') + 1))) return null;
        String[] parts = new String(Base64.getDecoder().decode(b), StandardCharsets.UTF_8).split("\\|");
        return parts.length == 3 ? parts : null;
    }
}
