/*
 * Stand-in for sun.misc.BASE64Encoder (gone from Java 17 / not served on Maven Central):
 * the members the code calls, on java.util.Base64 (MIME lines of 76 characters).
 */
package sun.misc;

public class BASE64Encoder {
    public String encode(byte[] data) {
        return java.util.Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(data);
    }

    /** As encode, with a line break after the last line too. */
    public String encodeBuffer(byte[] data) {
        return encode(data) + "\n";
    }
}
