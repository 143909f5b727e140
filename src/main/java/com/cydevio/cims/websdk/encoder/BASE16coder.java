/*
 * Turns each byte into two upper-case hex characters, high nibble first, so the output is always
 * twice the input length.
 */
package com.cydevio.cims.websdk.encoder;

/**
 * Base16 (hex) encoder, upper-case digits as in RFC 4648.
 */
public class BASE16coder
{
  private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

  public String encode(byte[] data)
  {
    char[] out = new char[data.length * 2];
    for (int i = 0; i < data.length; i++)
    {
      // Masking after the shift drops sign extension: byte 0xA5 gives 'A' here and '5' on the next
      // line.
      out[(i * 2)] = DIGITS[((data[i] >> 4) & 0xF)];
      out[(i * 2 + 1)] = DIGITS[(data[i] & 0xF)];
    }
    return new String(out);
  }
}
