/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS5 padding, using Base64 text
 * for ciphertext. The one-argument overloads pass fixed built-in key and IV strings to the
 * three-argument versions. Every exception is printed and turned into null, so a bad key, IV or
 * input returns null instead of throwing.
 */
package com.ue.box.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

	public static String encrypt(String value) {
		return encrypt("YOUR_AES_KEY_16B", "RandomInitVector", value);
	}

	public static String decrypt(String encrypted) {
		return decrypt("YOUR_AES_KEY_16B", "RandomInitVector", encrypted);
	}

	/**
	 * The key must encode to 16, 24 or 32 UTF-8 bytes and the IV to 16. The built-in strings are
	 * 16 ASCII characters each, which gives AES-128.
	 */
	public static String encrypt(String key, String initVector, String value) {
		try {
			IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

			byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
			return new BASE64Encoder().encode(encrypted);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static String decrypt(String key, String initVector, String encrypted) {
		try {
			IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

			// Expects the Base64 output of encrypt made with the same key and IV; a mismatch
			// usually fails padding checks and returns null.
			byte[] original = cipher.doFinal(new BASE64Decoder().decodeBuffer(encrypted));

			return new String(original, "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}
}
