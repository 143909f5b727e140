/*
 * Builds and checks pipe-delimited tokens that carry a username, the appid and an absolute expiry
 * time, signed with Util.hmacSign, using the appid and appkey set on the instance. signRequest
 * signs the username twice, once with appkey under the XD prefix and once with the caller's akey
 * under the APP prefix, and joins the two tokens with a colon. verifyResponse and verifyQRResponse
 * split a response on the colon and pass each half to parseVals, which checks signature, prefix,
 * appid and expiry before returning the embedded username. signOauth and verifyOAuthResponse
 * instead sign order data with Util.hmacSignSha256. setAppid and setAppkey must be called before
 * the signing and checking methods, which read those fields directly.
 */
package com.cydevio.cims.websdk;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CIMSWEBUtils {
    private static final String AUTH_PREFIX = "AUTH";
    /**
     * Length rules enforced below: akey at least 40 characters, appid exactly 32, appkey exactly
     * 44.
     */
    private static final int AKEY_LEN = 40;
    private static final int APPID_LEN = 32;
    private static final int SECKEY_LEN = 44;
    private static final String APP_PREFIX = "APP";
    private static final String XD_PREFIX = "XD";
    /**
     * Default lifetime in seconds of the XD token when expire is below 1; the APP token always
     * uses APP_EXPIRE.
     */
    private static final int DUO_EXPIRE = 300;
    private static final int APP_EXPIRE = 3600;
    public static final String ERR_AKEY = "ERR|The application secret key passed to sign_request() must be at least 40 characters.";
    public static final String ERR_IKEY = "ERR|The CIMS integration key passed to sign_request() is invalid.";
    public static final String ERR_SKEY = "ERR|The CIMS secret key passed to sign_request() is invalid.";
    public static final String ERR_UNKNOWN = "ERR|An unknown error has occurred.";
    public static final String ERR_USER = "ERR|The username passed to sign_request() is invalid.";
    /**
     * Used as the akey by signQrCode() and carried into the fresh instance built by the
     * four-argument verifyResponse.
     */
    private String txid = null;

    /**
     * 应用id.
     */
    private String appid;

    /**
     * 应用私钥.
     */
    private String appkey;

    /**
     * Oauth过期时间.
     */
    private int expire;

    public static CIMSWEBUtils getCimsWeb() {
        return new CIMSWEBUtils();
    }

    public static CIMSWEBUtils getCimsWeb(String txid) {
        return new CIMSWEBUtils(txid);
    }

    public CIMSWEBUtils() {

    }

    public CIMSWEBUtils(String txid) {
        this.txid = txid;
    }

    /**
     * Signs the placeholder username " " with txid as the akey; verifyQRResponse later requires
     * the APP half to carry that same single space.
     */
    public String signQrCode() {
        return this.signRequest(txid, " ", System.currentTimeMillis() / 1000);
    }

    public String signQrCode(String akey) {
        return this.signRequest(akey, " ", System.currentTimeMillis() / 1000);
    }

    public String signRequest(String akey, String username) {
        return this.signRequest(akey, username, System.currentTimeMillis() / 1000);
    }

    /**
     * Uses this instance's appid and appkey as cId and seckey of the three-argument signOauth.
     */
    public String signOauth(String orderInfo) throws InvalidKeyException, NoSuchAlgorithmException, IOException {
        return this.signOauth(this.getAppid(), this.getAppkey(), orderInfo);
    }

    /**
     * Validates inputs in a fixed order and returns the first matching ERR| string instead of
     * throwing; on success returns the XD token, a colon, then the APP token. Example: with time
     * 1000 and expire left at 0, the XD token carries expiry 1300 and the APP token 4600.
     */
    public String signRequest(String akey, String username, long time) {
        String ikey = this.getAppid();
        String skey = this.getAppkey();
        int expire = this.getExpire();
        if (expire < 1) {
            expire = DUO_EXPIRE;
        }


        // username, appid, appkey and akey are dereferenced without null checks, so each must be
        // non-null here.
        if (username.equals("")) {
            return "ERR|The username passed to sign_request() is invalid.";
        }

        // Code point 124 is '|', the field separator inside each token, so a username containing
        // it would break the three-way split in parseVals.
        if (username.indexOf(124) != -1) {
            return "ERR|The username passed to sign_request() is invalid.";
        }

        if (ikey.equals("") || ikey.length() != APPID_LEN) {
            return "ERR|The CIMS integration key passed to sign_request() is invalid.";
        }

        if (skey.equals("") || skey.length() != SECKEY_LEN) {
            return "ERR|The CIMS secret key passed to sign_request() is invalid.";
        }

        if (akey.equals("") || akey.length() < AKEY_LEN) {
            return "ERR|The application secret key passed to sign_request() must be at least 40 " + "characters.";
        }

        String val;
        String app;
        try {
            // Any exception raised while signing either token is mapped to the generic
            // unknown-error string.
            val = this.signVals(skey, username, ikey, XD_PREFIX, expire, time);
            app = this.signVals(akey, username, ikey, APP_PREFIX, APP_EXPIRE, time);
        } catch (Exception e) {
            return "ERR|An unknown error has occurred.";
        }

        // The colon joins the two halves that the verify methods split apart again.
        return val + ":" + app;
    }

    public String verifyResponse(String akey, String sig_response) throws CIMSWEBException,
            NoSuchAlgorithmException, InvalidKeyException, IOException {
        return this.verifyResponse(akey, sig_response, System.currentTimeMillis() / 1000);
    }

    /**
     * Verifies with the given appid and appkey on a new instance that copies only txid, leaving
     * this instance's settings unchanged.
     */
    public String verifyResponse(String appid, String appkey, String akey, String sig_response) throws CIMSWEBException,
            NoSuchAlgorithmException, InvalidKeyException, IOException {
        return new CIMSWEBUtils(txid).setAppid(appid).setAppkey(appkey)
                .verifyResponse(akey, sig_response, System.currentTimeMillis() / 1000);
    }

    /**
     *
     * @param akey 应用key
     * @throws CIMSWEBException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws IOException
     */
    public String verifyResponse(String akey, String sigResponse, long time) throws CIMSWEBException,
            NoSuchAlgorithmException, InvalidKeyException, IOException {
        // Key length failures come back as ERR| strings, while malformed, tampered, mismatched or
        // expired responses throw CIMSWEBException. The first half must be an AUTH token signed
        // with appkey, not the XD token signRequest makes, and the second an APP token signed with
        // akey; both must name the same user. Anything after a second colon is ignored.
        String ikey = this.getAppid();
        String skey = this.getAppkey();

        if (ikey.equals("") || ikey.length() != APPID_LEN) {
            return "ERR|The CIMS integration key passed to sign_request() is invalid.";
        }

        if (skey.equals("") || skey.length() != SECKEY_LEN) {
            return "ERR|The CIMS secret key passed to sign_request() is invalid.";
        }

        String[] sigs = sigResponse.split(":");
        if (sigs.length < 2) {
            throw new CIMSWEBException("Invalid response");
        }
        String auth_sig = sigs[0];
        String app_sig = sigs[1];

        String auth_user = this.parseVals(skey, auth_sig, AUTH_PREFIX, ikey, time);
        String app_user = this.parseVals(akey, app_sig, APP_PREFIX, ikey, time);
        if (!auth_user.equals(app_user)) {
            throw new CIMSWEBException("Authentication failed.");
        }
        return auth_user;
    }

    public String verifyOAuthResponse(String sigResponse) throws CIMSWEBException,
            NoSuchAlgorithmException, InvalidKeyException, IOException {

        String seckey = this.getAppkey();
        // Only emptiness is checked here, not the 44-character length, and a blank appkey throws
        // InvalidKeyException rather than returning an ERR string.
        if ("".equals(seckey) || null == seckey) throw new InvalidKeyException("seckey can be null");
        // Expects at least three '|' fields, "x|data|sig", where sig must equal
        // Util.hmacSignSha256(appkey, data); the first field is never read.
        String[] sigs = sigResponse.split("\\|");
        if (sigs.length < 3) {
            throw new CIMSWEBException("Authentication failed.");
        }
        String data = sigs[1];
        String sig = sigs[2];
        String sign = Util.hmacSignSha256(seckey, data);
        if (!sign.equals(sig)) {
            throw new CIMSWEBException("Authentication failed.");
        }
        // The data field is Base64-decoded as UTF-8 and the text before its first '|' is returned:
        // a payload "order|rest" gives "order", and one with no '|' comes back whole.
        String base64Str = new String(Base64.decode(data), "UTF-8");
        String orderInfo = base64Str.split("\\|")[0];
        return orderInfo;
    }

    /**
     * 验证二维码签名是否有效
     * @throws CIMSWEBException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws IOException
     */
    public String verifyQRResponse(String appSecret, String signResponse) throws CIMSWEBException,
            NoSuchAlgorithmException, InvalidKeyException, IOException {
        return verifyQRResponse(appSecret, signResponse, System.currentTimeMillis() / 1000);
    }

    /**
     * 实现验证二维码签名
     * @throws CIMSWEBException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws IOException
     */
    public String verifyQRResponse(String appSecret, String signResponse, long time) throws CIMSWEBException,
            NoSuchAlgorithmException, InvalidKeyException, IOException {
        // Same checks as verifyResponse, except the APP half is checked with appSecret and must
        // carry the single-space username from signQrCode, and the AUTH user, which is returned,
        // must be non-empty.
        String ikey = this.getAppid();
        String skey = this.getAppkey();
        if (ikey.equals("") || ikey.length() != APPID_LEN) {
            return "ERR|The CIMS integration key passed to sign_request() is invalid.";
        }

        if (skey.equals("") || skey.length() != SECKEY_LEN) {
            return "ERR|The CIMS secret key passed to sign_request() is invalid.";
        }

        String[] sigs = signResponse.split(":");
        if (sigs.length < 2) {
            throw new CIMSWEBException("Invalid response");
        }
        String auth_sig = sigs[0];
        String app_sig = sigs[1];

        String auth_user = this.parseVals(skey, auth_sig, AUTH_PREFIX, ikey, time);
        String app_user = this.parseVals(appSecret, app_sig, APP_PREFIX, ikey, time);
        if (auth_user.length() == 0 || !" ".equals(app_user)) {
            throw new CIMSWEBException("Authentication failed.");
        }
        return auth_user;
    }


    private String signVals(String key, String username, String ikey, String prefix, int expire, long time)
            throws InvalidKeyException, NoSuchAlgorithmException {
        // Expiry is absolute epoch seconds: time plus the lifetime. The token layout is
        // prefix|Base64(username|appid|expiry)|signature, with the signature taken over
        // prefix|Base64.
        String exp = Long.toString(time + (long) expire);
        String val = username + "|" + ikey + "|" + exp;
        // getBytes uses the platform default charset, and parseVals decodes with the default
        // charset too, so non-ASCII usernames rely on both running with the same one.
        String b64 = Base64.encodeBytes(val.getBytes());
        String cookie = prefix + "|" + b64;
        return cookie + "|" + Util.hmacSign(key, cookie);
    }

    /**
     * Returns the username from a token in signVals' layout, checking in order: three fields,
     * signature, prefix, three payload fields, appid, expiry; each failure throws
     * CIMSWEBException.
     */
    private String parseVals(String key, String val, String prefix, String ikey, long time)
            throws InvalidKeyException, NoSuchAlgorithmException, IOException, CIMSWEBException {
        // String.split drops trailing empty fields, so "APP|abc|" gives two parts and is rejected.
        String[] cookies = val.split("\\|");
        if (cookies.length != 3) {
            throw new CIMSWEBException("Invalid response");
        } else {
            String u_prefix = cookies[0];
            String u_b64 = cookies[1];
            String u_sig = cookies[2];
            String sig = Util.hmacSign(key, u_prefix + "|" + u_b64);
            // The recomputed and supplied signatures are each run through Util.hmacSign again and
            // those results are compared, rather than the raw strings.
            if (!Util.hmacSign(key, sig).equals(Util.hmacSign(key, u_sig))) {
                throw new CIMSWEBException("Invalid response");
            } else if (!u_prefix.equals(prefix)) {
                throw new CIMSWEBException("Invalid response");
            } else {
                byte[] cookieBytes = Base64.decode(u_b64);
                String decoded = new String(cookieBytes);
                String[] parts = decoded.split("\\|");
                if (parts.length != 3) {
                    throw new CIMSWEBException("Invalid response");
                } else {
                    String user = parts[0];
                    String u_ikey = parts[1];
                    String u_exp = parts[2];
                    if (!u_ikey.equals(ikey)) {
                        throw new CIMSWEBException("Invalid response");
                    } else {
                        // A token is valid strictly before its expiry: with expiry 1300, time 1299
                        // passes and 1300 throws; a non-numeric expiry makes parseLong throw
                        // NumberFormatException.
                        if (time >= Long.parseLong(u_exp)) {
                            throw new CIMSWEBException("Transaction has expired. Please check that the system " +
                                    "time is correct.");
                        }
                        return user;
                    }
                }
            }
        }

    }

    /**
     * 获取App标识
     *
     * @param cId       app标识
     * @param orderInfo oauth2.0
     */
    public String signOauth(String cId, String seckey, String orderInfo) throws InvalidKeyException, NoSuchAlgorithmException, IOException {
        // The result is valid for 60 seconds and reads: a 12-digit yyMMddHHmmss stamp, then cId,
        // then the expiry in epoch seconds, then the SHA-256 signature.
        long validitySeconds = 60;
        if (cId.equals("") || cId.length() != APPID_LEN) {
            return "ERR|The CIMS integration key passed to sign_request() is invalid.";
        }

        if (seckey.equals("") || seckey.length() != SECKEY_LEN) {
            return "ERR|The CIMS secret key passed to sign_request() is invalid.";
        }
        Date date = new Date();
        // The stamp uses the JVM default time zone, while the expiry is zone-independent epoch
        // seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");

        String datestring = simpleDateFormat.format(date);

        long expirySeconds = System.currentTimeMillis() / 1000 + validitySeconds;

        String time = String.valueOf(expirySeconds);

        // orderInfo is signed but left out of the result, so a checker must already know it.
        // Example: if now is 1000 seconds, time is "1060" and the signed text is orderInfo, the
        // stamp, then "1060".
        String res = orderInfo + datestring + time;


        String sign = Util.hmacSignSha256(seckey, res);


        return datestring + cId + time + sign;

    }

    public String getAppid() {
        return appid;
    }

    /**
     * Setters return this so calls can chain, as the four-argument verifyResponse does.
     */
    public CIMSWEBUtils setAppid(String appId) {
        this.appid = appId;
        return this;
    }

    public String getAppkey() {
        return appkey;
    }

    public CIMSWEBUtils setAppkey(String appkey) {
        this.appkey = appkey;
        return this;
    }

    public int getExpire() {
        return expire;
    }

    /**
     * @param expire Oauth过期时间，非必填
     */
    public CIMSWEBUtils setExpire(int expire) {
        // Only signRequest reads this, for the XD token; values below 1 fall back to DUO_EXPIRE.
        this.expire = expire;
        return this;
    }

}
