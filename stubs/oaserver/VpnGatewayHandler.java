/*
 * Stand-in VPN gateway (not part of the app). The VPN SDK stand-in (com.garsadex.ssl.GarsadexAuth)
 * talks to it over HTTP on 127.0.0.1: /vpn/init, /vpn/login, /vpn/resms, /vpn/randcode, /vpn/chpwd,
 * /vpn/logout. It keeps accounts (name, password, optional phone for a second SMS step), the
 * sessions and tickets it issued, and the last SMS / graphic code it "sent". Answers are properties text.
 */
package oaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class VpnGatewayHandler implements HttpHandler {

    static final class Account {
        String password;
        String phone;
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** session id -> user */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    /** ticket -> user */
    private static final Map<String, String> TICKETS = new ConcurrentHashMap<>();
    /** session waiting for its SMS code -> code */
    private static final Map<String, String> SMS_PENDING = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The last SMS code sent (what the user's phone would show). */
    public static volatile String lastSmsCode;
    /** The last graphic code served; a password login must carry it once one was asked for. */
    private static volatile String lastRandCode;

    public static void addAccount(String user, String password) {
        addAccount(user, password, null);
    }

    /** With a phone, a right password leads to an SMS step (next auth type 2). */
    public static void addAccount(String user, String password, String phone) {
        Account a = new Account();
        a.password = password;
        a.phone = phone;
        ACCOUNTS.put(user, a);
    }

    public static String passwordOf(String user) {
        Account a = ACCOUNTS.get(user);
        return a == null ? null : a.password;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String op = ex.getRequestURI().getPath().substring("/vpn/".length());
        Map<String, String> f = form(new String(OaServer.body(ex), StandardCharsets.UTF_8));
        Properties out = new Properties();
        switch (op) {
            case "init":
                out.setProperty("status", "ok");
                break;
            case "login":
                login(f, out);
                break;
            case "resms": {
                String session = f.getOrDefault("twfid", "");
                if (SMS_PENDING.containsKey(session)) {
                    sendSms(session, out);
                    out.setProperty("result", "ok");
                } else {
                    fail(out, "没有待验证的短信");
                }
                break;
            }
            case "randcode":
                lastRandCode = digits(4);
                OaServer.send(ex, 200, lastRandCode);
                return;
            case "chpwd": {
                String user = SESSIONS.get(f.getOrDefault("twfid", ""));
                Account a = user == null ? null : ACCOUNTS.get(user);
                if (a == null) fail(out, "未登录");
                else if (!a.password.equals(f.get("old"))) fail(out, "原密码错误");
                else {
                    a.password = f.get("new");
                    out.setProperty("result", "ok");
                }
                break;
            }
            case "logout":
                SESSIONS.remove(f.getOrDefault("twfid", ""));
                out.setProperty("result", "ok");
                break;
            default:
                OaServer.send(ex, 404, "not found");
                return;
        }
        StringWriter w = new StringWriter();
        out.store(w, null);
        OaServer.send(ex, 200, w.toString());
    }

    private static void login(Map<String, String> f, Properties out) {
        int type = Integer.parseInt(f.getOrDefault("type", "-1"));
        String user = f.get("NamePasswordAuth.name");
        Account a = user == null ? null : ACCOUNTS.get(user);
        switch (type) {
            case 0: { // certificate: the SDK already opened the P12 with its password
                String subject = f.get("cert.subject");
                if (subject == null || subject.isEmpty()) fail(out, "证书认证失败");
                else ok(subject, out);
                return;
            }
            case 1: {
                if (lastRandCode != null && !lastRandCode.equals(f.get("NamePasswordAuth.svpn_rand_code"))) {
                    fail(out, "图形验证码错误");
                    return;
                }
                if (a == null || !a.password.equals(f.get("NamePasswordAuth.password"))) {
                    fail(out, "用户名或密码错误");
                    return;
                }
                lastRandCode = null;
                if (a.phone != null) {
                    String session = token();
                    SESSIONS.put(session, "#" + user);
                    sendSms(session, out);
                    out.setProperty("result", "next");
                    out.setProperty("next", "2");
                    out.setProperty("twfid", session);
                    return;
                }
                ok(user, out);
                return;
            }
            case 2: {
                String session = f.getOrDefault("twfid", "");
                String code = SMS_PENDING.get(session);
                if (code == null || !code.equals(f.get("Message.Auth.Code"))) {
                    fail(out, "短信验证码错误");
                    return;
                }
                SMS_PENDING.remove(session);
                String u = SESSIONS.remove(session);
                ok(u.substring(1), out);
                return;
            }
            case 16: { // session issued earlier
                String u = SESSIONS.get(f.getOrDefault("ZkyTwfidAuth.twfid", ""));
                if (u == null || u.startsWith("#")) fail(out, "session无效");
                else ok(u, out);
                return;
            }
            case 2048: {
                String u = TICKETS.get(f.getOrDefault("auth.ticket.key", ""));
                if (u == null) fail(out, "票据认证失败");
                else ok(u, out);
                return;
            }
            case 18:
            case 20: {
                String newPwd = f.get("NamePasswordAuth.password.new");
                if (a == null || !a.password.equals(f.get("NamePasswordAuth.password")) || newPwd == null) {
                    fail(out, "用户名或密码错误");
                    return;
                }
                a.password = newPwd;
                ok(user, out);
                return;
            }
            default:
                fail(out, "网关不支持此认证方式: " + type);
        }
    }

    private static void ok(String user, Properties out) {
        String session = token();
        String ticket = token();
        SESSIONS.put(session, user);
        TICKETS.put(ticket, user);
        out.setProperty("result", "ok");
        out.setProperty("twfid", session);
        out.setProperty("ticket", ticket);
        out.setProperty("l3vpn", "false");
    }

    private static void sendSms(String session, Properties out) {
        String user = SESSIONS.get(session);
        Account a = user == null ? null : ACCOUNTS.get(user.substring(1));
        lastSmsCode = digits(6);
        SMS_PENDING.put(session, lastSmsCode);
        out.setProperty("phone", a == null || a.phone == null ? "" : a.phone);
        out.setProperty("countdown", "60");
    }

    private static void fail(Properties out, String error) {
        out.setProperty("result", "fail");
        out.setProperty("error", error);
    }

    private static String token() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    private static Map<String, String> form(String body) {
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
