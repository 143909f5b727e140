package net.lingala.zip.exception;

/**
 * Thrown by the Encrypter / Decrypter of net.lingala.zip.crypto.
 */
public class ZipException extends Exception {

	public ZipException(String message) {
		super(message);
	}

	public ZipException(Throwable cause) {
		super(cause);
	}
}
