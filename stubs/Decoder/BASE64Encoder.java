/*
 * Stand-in for Decoder.BASE64Encoder (gone from Java 17 / not served on Maven Central):
 * the same class as the sun.misc stand-in (stubs/jdk.unsupported) under this package.
 */
package Decoder;

public class BASE64Encoder extends sun.misc.BASE64Encoder {
}
