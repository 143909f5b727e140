package net.lingala.zip.crypto;

import net.lingala.zip.exception.ZipException;

public interface Encrypter {
	//the input param is the data need to be encrypted
	//output param is the result.
	public int encryptData(byte[] buff) throws ZipException;
	
	/**
	 * Same as above, limited to len bytes from start.
	 */
	public int encryptData(byte[] buff, int start, int len) throws ZipException;
}
