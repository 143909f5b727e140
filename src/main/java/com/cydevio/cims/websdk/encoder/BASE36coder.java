/*
 * Converts numbers to base-36 strings made of digits then uppercase letters, and parses such
 * strings back into an int.
 */
package com.cydevio.cims.websdk.encoder;

public class BASE36coder
{
  private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

  public String decimalToBase36(int decimal)
    throws Exception
  {
    // The mask reads the int as unsigned, so -1 becomes 4294967295 and no minus sign is ever
    // produced.
    long convertNum = decimal & 0xFFFFFFFFL;
    StringBuffer sb = new StringBuffer();
    do
    {
      long a = convertNum % 36L;
      sb.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt((int)a));
      convertNum /= 36L;
    }
    while (convertNum != 0L);
    sb = sb.reverse();
    String resultStr = sb.toString();
    return resultStr;
  }

  public String decimalToBase36(long decimal)
    throws Exception
  {
    long convertNum = decimal;
    StringBuffer sb = new StringBuffer();
    do
    {
      // Halving with >>> before dividing by 18 gives the unsigned quotient by 36, so negative
      // longs are treated as unsigned. For 100, q = 2 and a = 28, so the output is "2S".
      long q = (convertNum >>> 1) / 18L;
      long a = convertNum - q * 36L;
      sb.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt((int)a));
      convertNum = q;
    }
    while (convertNum != 0L);
    sb = sb.reverse();
    String resultStr = sb.toString();
    return resultStr;
  }

  public int base36ToDecimal(String base36String)
    throws Exception
  {
    // Each character adds its index in DIGITS, so lowercase letters count as 36 to 61 and unknown
    // characters as -1. For "2S" the result is 2 * 36 + 28 = 100.
    int result = 0;
    for (int i = 0; i < base36String.length(); i++) {
      if (i == base36String.length() - 1)
        result = result * 36 + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".indexOf(base36String.substring(base36String.length() - 1));
      else {
        result = result * 36 + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".indexOf(base36String.substring(i, i + 1));
      }
      // Returns -1 as soon as the running value turns negative, for example after int wraparound.
      if ((result > 2147483647) || (result < 0))
        return -1;
    }
    return result;
  }
}
