/*
 * Stand-in for Decoder.BASE64Decoder (gone from Java 17 / not served on Maven Central):
 * the members the code calls, on java.util.Base64 (line breaks ignored).
 */
package Decoder;

import java.io.IOException;

public class BASE64Decoder {
    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return java.util.Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
