/*
 * Encrypts and decrypts strings with SM4 through Bouncy Castle's low-level API. Both public
 * methods go through one routine that builds a new padded CBC cipher on each call, so no cipher
 * state is shared between calls. Decryption trims the hex input first, and invalid padding is
 * reported by doFinal as an exception.
 */
package xsf.util.gm;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;

/**
 * SM4 (GB/T 32907) in CBC mode with PKCS#7 padding. Key and IV are 16 bytes, given as 32 hex
 * digits or as 16 characters of text; plain text is UTF-8, cipher text is hex.
 */
public class SM4Util {

    public static String encrypt_Cbc_Padding(String plainText, String key, String iv) throws Exception {
        byte[] out = run(true, plainText.getBytes(StandardCharsets.UTF_8), key, iv);
        return Hex.toHexString(out);
    }

    public static String decrypt_Cbc_Padding(String cipherHex, String key, String iv) throws Exception {
        byte[] out = run(false, Hex.decode(cipherHex.trim()), key, iv);
        return new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] run(boolean encrypt, byte[] data, String key, String iv) throws Exception {
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()), new PKCS7Padding());
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(bytes16(key)), bytes16(iv)));
        // getOutputSize gives an upper bound; for example, 20 bytes to encrypt need 32. The copy
        // trims the result to the n bytes actually produced, which matters on decryption, where
        // the padding is removed.
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int n = cipher.processBytes(data, 0, data.length, out, 0);
        n += cipher.doFinal(out, n);
        byte[] result = new byte[n];
        System.arraycopy(out, 0, result, 0, n);
        return result;
    }

    private static byte[] bytes16(String s) {
        // A string of exactly 32 hex digits is read as hex. Any other string must be 16 UTF-8
        // bytes long, so a 16-character ASCII key works, but 16 Chinese characters (48 bytes) are
        // rejected.
        if (s != null && s.matches("[0-9a-fA-F]{32}")) {
            return Hex.decode(s);
        }
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        if (b.length != 16) {
            throw new IllegalArgumentException("SM4 key and iv must be 16 bytes");
        }
        return b;
    }
}
