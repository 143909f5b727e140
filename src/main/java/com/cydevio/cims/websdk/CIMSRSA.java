/*
 * Encrypts a text message with an RSA public key given as Base64 text and returns the ciphertext
 * as a single-line Base64 string; every failure yields null instead of an exception.
 */
package com.cydevio.cims.websdk;

import com.cydevio.cims.websdk.encoder.BASE16coder;
import com.cydevio.cims.websdk.encoder.BASE32coder;
import com.cydevio.cims.websdk.encoder.Encoder;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;

import sun.misc.BASE64Encoder;

public class CIMSRSA {

    /**
     * A blank key or blank message returns null; otherwise the message is encoded as UTF-8 before
     * encryption.
     */
    public static String encryptAsym(String keyText, String message) {
        try {
            if (StringUtils.isNotBlank(keyText)
                    && StringUtils.isNotBlank(message)) {
                byte[] messageByte = message.getBytes("UTF-8");
                return encryptRSA(keyText, messageByte);
            } else {
                return null;
            }

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    /**
     * RsaUtils.encrypt splits the content into RSA blocks; any exception is printed and null is
     * returned.
     */
    public static String encryptRSA(String publicKeyContent, byte[] content){
        Encoder encoder = Encoder.Base64;
        try {
            // public key encrypt
            byte[] enBytes = RsaUtils.encrypt(content, publicKeyContent);

            String enBytesBase = encode(enBytes,encoder);
            return enBytesBase;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encode(byte[] bytes, Encoder encoder){
        String encodeStr = null;
        switch (encoder) {
            case Base64:
                encodeStr = new BASE64Encoder().encode(bytes);
                break;
            case Base16:
                encodeStr = new BASE16coder().encode(bytes);
                break;
            case Base32:
                encodeStr = new BASE32coder().encode(bytes);
                break;
        }
        if (encodeStr != null) {
            // Strips platform line separators, such as those BASE64Encoder puts into long output,
            // so the result is one line.
            encodeStr = encodeStr.replaceAll(System.lineSeparator(), "");
        }
        return encodeStr;
    }
}
