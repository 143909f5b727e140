/*
 * Stand-in for Decoder.BASE64Decoder (gone from Java 17 / not served on Maven Central):
 * the same class as the sun.misc stand-in (stubs/jdk.unsupported) under this package.
 */
package Decoder;

public class BASE64Decoder extends sun.misc.BASE64Decoder {
}
