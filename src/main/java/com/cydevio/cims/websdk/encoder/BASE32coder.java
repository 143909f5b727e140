/*
 * Converts byte arrays to and from Base32 text over the A–Z, 2–7 alphabet, five bits per
 * character, most significant bits first and without '=' padding. encode walks the input with a
 * bit offset into the current byte, and decode reverses it using DECODE_TABLE, which the static
 * block fills before either method can run.
 */
package com.cydevio.cims.websdk.encoder;

public class BASE32coder
{
  private static final char[] ALPHABET = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 
    'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '2', '3', 
    '4', '5', '6', '7' };
  /**
   * Indexed by char code, with -1 marking characters outside the alphabet, so decode needs both a
   * range check and a -1 check.
   */
  private static final byte[] DECODE_TABLE = new byte[128];

  static
  {
    for (int i = 0; i < DECODE_TABLE.length; i++)
    {
      DECODE_TABLE[i] = -1;
    }
    for (int i = 0; i < ALPHABET.length; i++)
    {
      DECODE_TABLE[ALPHABET[i]] = (byte)i;
      // Only the 26 letters get lowercase entries, so decode accepts either case for them, while
      // the digits 2–7 have no case.
      if (i < 26)
        DECODE_TABLE[Character.toLowerCase(ALPHABET[i])] = (byte)i;
    }
  }

  public String encode(byte[] data)
  {
    // Emits one character per started group of five bits, so a 1-byte input gives 8 / 5 + 1 = 2
    // characters.
    int count = data.length * 8 / 5 + (data.length % 5 != 0 ? 1 : 0);
    char[] charArray = new char[count];
    int offset = 0; int index = 0;
    for (int i = 0; i < count; i++)
    {
      // When offset exceeds 3, the five bits straddle two bytes: take the low bits of this byte,
      // then fill the rest from the next byte if there is one. For [0xFF], the second character is
      // (0xFF & 7) << 2 = 28, so the output is "74".
      if (offset > 3) {
        int currByte = data[index] & 0xFF;
        int digit = currByte & (0xFF >> offset);
        offset += 5;
        offset %= 8;
        digit <<= offset;
        if (index < data.length - 1)
        {
          currByte = data[(index + 1)] & 0xFF;
          int nextByte = currByte >> 8 - offset;
          digit |= nextByte;
        }
        charArray[i] = ALPHABET[digit];
        index++;
      } else {
        charArray[i] = ALPHABET[(data[index] >> 8 - 
          (offset += 5) & 0x1F)];
        offset %= 8;
        if (offset == 0) {
          index++;
        }
      }
    }
    return new String(charArray);
  }

  public byte[] decode(String base32String)
    throws Exception
  {
    char[] charArray = base32String.toCharArray();
    // Trailing bits that do not fill a whole byte are dropped, so "74" gives 10 * 5 / 8 = 1 byte
    // and decodes back to 0xFF.
    int i = charArray.length * 5 / 8;
    byte[] b = new byte[i];
    int offset = 0; int index = 0;
    for (int j = 0; j < charArray.length; j++)
    {
      byte currByte;
      try
      {
        currByte = DECODE_TABLE[charArray[j]];
      } catch (ArrayIndexOutOfBoundsException aioobe) {
        throw new Exception("Illegal character");
      }
      if ((currByte & 0xFF) == 255)
        throw new Exception("Illegal character");
      int digit;
      if (offset > 3) {
        offset += 5;
        offset %= 8;
        digit = currByte >> offset;
        b[(index++)] |= digit;
        if (index < i)
          b[index] |= currByte << 8 - offset;
      } else {
        offset += 5;
        offset %= 8;
        if (offset != 0) {
          b[index] |= currByte << 8 - offset;
        }
        else {
          b[(index++)] |= currByte;
        }
      }
    }
    return b;
  }
}
