/*
 * Stand-in for the VPN client SDK's native auth singleton (the vendor SDK is a native library, not on
 * Maven Central). Replaces com.garsadex.ssl.GarsadexAuth with the members the app calls.
 * Instead of the vendor's TLS tunnel protocol it talks plain HTTP to a VPN gateway at the address
 * given to vpnInit (the stand-in gateway is oaserver.VpnGatewayHandler): GET /vpn/init, POST
 * /vpn/login, /vpn/chpwd, /vpn/logout, /vpn/resms, GET /vpn/randcode; answers are properties text.
 * Results reach the app the way the SDK reports them: through IVpnDelegate on the main thread.
 * Certificate login opens the PKCS#12 file with its password before asking the gateway.
 */
package com.garsadex.ssl;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garsadex.ssl.common.VpnCommon;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GarsadexAuth {
    /** Status codes as vpnQueryStatus and queryVpnStatus report them. */
    private static final int STATUS_ONLINE = 12;
    private static final int STATUS_OFFLINE = 13;

    private static final GarsadexAuth INSTANCE = new GarsadexAuth();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "vpn-sdk");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, String> loginParams = new HashMap<>();

    private volatile IVpnDelegate delegate;
    private int module;
    private volatile String gateway;
    private volatile String error = "";
    private volatile int status = STATUS_OFFLINE;
    private volatile String twfid = "";
    private volatile String ticket = "";
    private volatile boolean l3vpnResource;
    private volatile String smsPhone = "";
    private volatile String smsCountDown = "0";
    private volatile String passwordPolicy = "";
    private volatile String challenge = "";

    public static GarsadexAuth getInstance() {
        return INSTANCE;
    }

    /** module: the working mode the app asks for (the app's wrapper treats 1 as L3VPN). */
    public void init(Application application, Context context, IVpnDelegate delegate, int module) {
        this.delegate = delegate;
        this.module = module;
    }

    public void setDelegate(IVpnDelegate delegate) {
        this.delegate = delegate;
    }

    public void setLoginParam(String key, String value) {
        synchronized (loginParams) {
            loginParams.put(key, value);
        }
    }

    public String vpnGeterr() {
        return error;
    }

    public int vpnQueryStatus() {
        return status;
    }

    public int queryVpnStatus() {
        return status;
    }

    public int getModuleUsed() {
        return module;
    }

    public String getTwfid() {
        return twfid;
    }

    public String getSmsPhoneNum() {
        return smsPhone;
    }

    public String getSmsCountDown() {
        return smsCountDown;
    }

    public String getPasswordPolicy() {
        return passwordPolicy;
    }

    public String getChallengeMessage() {
        return challenge;
    }

    public void onActivityResult(int requestCode, int resultCode) {
    }

    /** Address of the gateway the SDK was started on, e.g. http://127.0.0.1:443 (null before vpnInit). */
    public String getGlobalHost() {
        return gateway;
    }

    public String getTicket() {
        return ticket;
    }

    public boolean hasL3vpnResource() {
        return l3vpnResource;
    }

    /** Checks the address, then asks the gateway; the answer comes as vpnCallback(1 | -2, 0). */
    public boolean vpnInit(long ip, int port) {
        if (ip <= 0 || port <= 0 || port > 65535) {
            error = "VPN地址或端口错误";
            return false;
        }
        final String base = "http://" + VpnCommon.longToIp(ip) + ":" + port;
        worker.execute(() -> {
            try {
                Properties p = request(base, "init", null);
                if ("ok".equals(p.getProperty("status"))) {
                    gateway = base;
                    callback(1, 0);
                } else {
                    error = p.getProperty("error", "VPN网关拒绝连接");
                    callback(-2, 0);
                }
            } catch (Exception e) {
                error = "连接VPN网关失败: " + e.getMessage();
                callback(-2, 0);
            }
        });
        return true;
    }

    /** Sends the login parameters of this auth type; false when the SDK is not started. */
    public boolean vpnLogin(final int type) {
        if (gateway == null) {
            error = "VPN未初始化";
            return false;
        }
        final Map<String, String> form;
        synchronized (loginParams) {
            form = new HashMap<>(loginParams);
        }
        form.put("type", String.valueOf(type));
        form.put("twfid", twfid);
        worker.execute(() -> {
            try {
                if (type == 0) {
                    String subject = openCertificate(form.get("CertAuth.Certs.P12File"), form.get("CertAuth.Certs.PassWord"));
                    if (subject == null) {
                        callback(-1, type);
                        return;
                    }
                    form.put("cert.subject", subject);
                }
                Properties p = request(gateway, "login", form);
                String result = p.getProperty("result", "fail");
                if ("ok".equals(result)) {
                    twfid = p.getProperty("twfid", "");
                    ticket = p.getProperty("ticket", "");
                    l3vpnResource = "true".equals(p.getProperty("l3vpn"));
                    status = STATUS_ONLINE;
                    callback(2, 17);
                    if (l3vpnResource) callback(2, 100);
                } else if ("next".equals(result)) {
                    twfid = p.getProperty("twfid", twfid);
                    smsPhone = p.getProperty("phone", "");
                    smsCountDown = p.getProperty("countdown", "0");
                    passwordPolicy = p.getProperty("policy", "");
                    challenge = p.getProperty("challenge", "");
                    callback(2, Integer.parseInt(p.getProperty("next")));
                } else {
                    error = p.getProperty("error", "认证失败");
                    callback(-1, type);
                }
            } catch (Exception e) {
                error = "连接VPN网关失败: " + e.getMessage();
                callback(-1, type);
            }
        });
        return true;
    }

    /** Asks the gateway to send the SMS code again; 0 when it did. */
    public int vpnRegetSmsCodeBlock() {
        Properties p = blocking("resms", mapOf("twfid", twfid));
        if (p != null && "ok".equals(p.getProperty("result"))) {
            smsPhone = p.getProperty("phone", smsPhone);
            smsCountDown = p.getProperty("countdown", smsCountDown);
            return 0;
        }
        return -1;
    }

    /** Fetches a graphic code; the image arrives through vpnRndCodeCallback. -1 when not started. */
    public int vpnGetRndCode() {
        if (gateway == null) return -1;
        worker.execute(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(gateway + "/vpn/randcode").openConnection();
                byte[] data;
                try (InputStream in = c.getInputStream()) {
                    data = in.readAllBytes();
                }
                main.post(() -> {
                    IVpnDelegate d = delegate;
                    if (d != null) d.vpnRndCodeCallback(data);
                });
            } catch (Exception e) {
                error = e.getMessage();
            }
        });
        return 0;
    }

    public ChangePasswordResult changePassword(String oldPassword, String newPassword) {
        ChangePasswordResult r = new ChangePasswordResult();
        Map<String, String> form = mapOf("twfid", twfid);
        form.put("old", oldPassword);
        form.put("new", newPassword);
        Properties p = blocking("chpwd", form);
        r.isSuccess = p != null && "ok".equals(p.getProperty("result"));
        r.resultStr = p == null ? error : p.getProperty("error", r.isSuccess ? "修改密码成功" : "修改密码失败");
        return r;
    }

    public void vpnLogout() {
        final String session = twfid;
        final boolean wasOnline = status == STATUS_ONLINE;
        status = STATUS_OFFLINE;
        twfid = "";
        if (gateway == null || !wasOnline) return;
        worker.execute(() -> {
            try {
                request(gateway, "logout", mapOf("twfid", session));
            } catch (Exception ignored) {
            }
            callback(3, 0);
        });
    }

    /** Stops the SDK: logs out and forgets the gateway. */
    public void vpnQuit() {
        vpnLogout();
        gateway = null;
    }

    private Map<String, String> mapOf(String k, String v) {
        Map<String, String> m = new HashMap<>();
        m.put(k, v);
        return m;
    }

    private void callback(int result, int value) {
        main.post(() -> {
            IVpnDelegate d = delegate;
            if (d != null) d.vpnCallback(result, value);
        });
    }

    /** Runs a gateway request off the calling thread and waits for it (callers may be on the main thread). */
    private Properties blocking(String op, Map<String, String> form) {
        if (gateway == null) {
            error = "VPN未初始化";
            return null;
        }
        final Properties[] out = new Properties[1];
        Thread t = new Thread(() -> {
            try {
                out[0] = request(gateway, op, form);
            } catch (Exception e) {
                error = "连接VPN网关失败: " + e.getMessage();
            }
        });
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return out[0];
    }

    private static Properties request(String base, String op, Map<String, String> form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/vpn/" + op).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        if (form != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (e.getValue() == null) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        Properties p = new Properties();
        if (in != null) {
            try (InputStream is = in) {
                p.load(new StringReader(new String(is.readAllBytes(), StandardCharsets.UTF_8)));
            }
        }
        return p;
    }

    /** Opens the PKCS#12 file; returns the certificate subject, or null (error set) when it can't be opened. */
    private String openCertificate(String path, String password) {
        if (path == null || !new java.io.File(path).isFile()) {
            error = "证书文件不存在: " + path;
            return null;
        }
        try (FileInputStream in = new FileInputStream(path)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password == null ? new char[0] : password.toCharArray());
            Enumeration<String> aliases = ks.aliases();
            while (aliases.hasMoreElements()) {
                java.security.cert.Certificate cert = ks.getCertificate(aliases.nextElement());
                if (cert instanceof X509Certificate) {
                    return ((X509Certificate) cert).getSubjectX500Principal().getName();
                }
            }
            error = "证书文件中没有证书";
            return null;
        } catch (Exception e) {
            error = "证书密码错误或证书无效";
            return null;
        }
    }
}
