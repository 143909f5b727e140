/*
 * Contract for decrypting len bytes of buff starting at offset start.
 */
package net.lingala.zip.crypto;

import net.lingala.zip.exception.ZipException;

public interface Decrypter {
	public int decryptData(byte[] buff, int start, int len) throws ZipException;

}
