/*
 * Names three encoding choices: Base64, Base32 and Base16.
 */
package com.cydevio.cims.websdk.encoder;

public enum Encoder
{
  Base64, Base32, Base16;
}
