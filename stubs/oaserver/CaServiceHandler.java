/*
 * Stand-in CA account service (UM service) of the Baoshan CA login (not part of the app).
 * POST /umsp/umspservice/v4/LoginByPWD (accountName = phone or certificate serial, pwdHash =
 * SHA-256 hex of the password; the ID card number is the first password) answers
 * {"returnCode":0,"certSn":...} with a session cookie; POST .../v4/SetAccountPassword needs that
 * cookie and the old hash, and sets newPwdHash. Persons are added with addPerson(phone, idCard).
 */
package oaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CaServiceHandler implements HttpHandler {
    /** account (phone) -> password hash */
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    /** certificate serial -> account */
    private static final Map<String, String> CERTS = new ConcurrentHashMap<>();
    /** session cookie value -> account */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void addPerson(String phone, String idCard) {
        PASSWORDS.put(phone, sha256(idCard));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> f = form(new String(OaServer.body(ex), StandardCharsets.UTF_8));
        String account = f.getOrDefault("accountName", "");
        if (CERTS.containsKey(account)) account = CERTS.get(account);
        String stored = PASSWORDS.get(account);
        if (path.endsWith("/v4/LoginByPWD")) {
            if (stored == null || !stored.equals(f.get("pwdHash"))) {
                OaServer.send(ex, 200, "{\"returnCode\":10001,\"returnMsg\":\"账号或密码错误\"}");
                return;
            }
            String certSn = null;
            for (Map.Entry<String, String> e : CERTS.entrySet()) {
                if (e.getValue().equals(account)) certSn = e.getKey();
            }
            if (certSn == null) {
                certSn = Long.toHexString(RANDOM.nextLong());
                CERTS.put(certSn, account);
            }
            String session = Long.toHexString(RANDOM.nextLong());
            SESSIONS.put(session, account);
            ex.getResponseHeaders().add("Set-Cookie", "UMSESSION=" + session + "; Path=/");
            OaServer.send(ex, 200, "{\"returnCode\":0,\"returnMsg\":\"成功\",\"certSn\":\"" + certSn + "\"}");
        } else if (path.endsWith("/v4/SetAccountPassword")) {
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            String session = cookie == null ? "" : cookie.replaceAll(".*UMSESSION=([0-9a-f]+).*", "$1");
            if (!account.equals(SESSIONS.get(session))) {
                OaServer.send(ex, 200, "{\"returnCode\":10002,\"returnMsg\":\"未登录\"}");
            } else if (stored == null || !stored.equals(f.get("pwdHash"))) {
                OaServer.send(ex, 200, "{\"returnCode\":10001,\"returnMsg\":\"原密码错误\"}");
            } else {
                PASSWORDS.put(account, f.get("newPwdHash"));
                OaServer.send(ex, 200, "{\"returnCode\":0,\"returnMsg\":\"成功\"}");
            }
        } else {
            OaServer.send(ex, 404, "not found");
        }
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
