/*
 * Unit tests for a web signing SDK. The first test round-trips a signed request against a server
 * reply built by hand. The second checks the Base32, Base36 and Base16 encoders, and that data
 * encrypted with a generated RSA public key decrypts with its private key.
 */
package com.cydevio.cims.websdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cydevio.cims.websdk.encoder.BASE32coder;
import com.cydevio.cims.websdk.encoder.BASE36coder;
import com.cydevio.cims.websdk.encoder.Encoder;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class CIMSWEBUtilsTest {

    private static final String IKEY = "I".repeat(32);
    private static final String SKEY = "S".repeat(44);
    private static final String AKEY = "A".repeat(40);

    @Test
    public void signedRequestVerifiesAgainstTheServerAnswer() throws Exception {
        CIMSWEBUtils web = CIMSWEBUtils.getCimsWeb().setAppid(IKEY).setAppkey(SKEY);
        String[] request = web.signRequest(AKEY, "alice").split(":");
        // A signed request has two colon-separated parts, prefixed "XD|" and "APP|".
        assertTrue(request[0].startsWith("XD|") && request[1].startsWith("APP|"));
        // The server answers with its own AUTH cookie, signed with the secret key.
        String cookie = "AUTH|" + Base64.encodeBytes(("alice|" + IKEY + "|" + (System.currentTimeMillis() / 1000 + 300))
                .getBytes(StandardCharsets.UTF_8));
        // The reply's expiry is 300 seconds ahead of now, so time does not make verification fail;
        // its signature is an HMAC of the cookie under the secret key.
        String auth = cookie + "|" + Util.hmacSign(SKEY, cookie);

        assertEquals("alice", web.verifyResponse(AKEY, auth + ":" + request[1]));
        // A signature with an appended digit, and a reply without the APP part, must both be
        // rejected.
        assertThrows(CIMSWEBException.class, () -> web.verifyResponse(AKEY, auth + "0:" + request[1]));
        assertThrows(CIMSWEBException.class, () -> web.verifyResponse(AKEY, auth));
    }

    @Test
    public void encodersAndRsa() throws Exception {
        assertEquals("MZXW6YTBOI", new BASE32coder().encode("foobar".getBytes()));
        assertArrayEquals("foobar".getBytes(), new BASE32coder().decode("mzxw6ytboi"));
        // -1 read as an unsigned 64-bit value is 2^64-1, so the Base36 coder must treat negatives
        // as unsigned.
        assertEquals(Long.toUnsignedString(-1L, 36).toUpperCase(), new BASE36coder().decimalToBase36(-1L));
        assertEquals("666F6F", CIMSRSA.encode("foo".getBytes(), Encoder.Base16));

        Map<String, Object> keys = RsaUtils.initKey();
        String secret = CIMSRSA.encryptAsym(RsaUtils.getPublicKeyStr(keys), "pin 1234");
        assertEquals("pin 1234", new String(RsaUtils.decrypt(RsaUtils.decryptBASE64(secret),
                RsaUtils.getPrivateKeyStr(keys)), StandardCharsets.UTF_8));
    }
}
