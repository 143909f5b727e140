/*
 * Encrypts text with DES in ECB mode and PKCS5 padding, keyed by the UTF-8 bytes of a key string,
 * and returns the cipher text as upper-case hex. Any failure prints the stack trace and yields an
 * empty string.
 */
package com.ue.oa.http.crypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密URL参数，结果为十六进制字符串
 */
public class Des {
	private static final String DEFAULT_KEY = "YOUR_DES";

	private final String key;

	public Des() {
		this(DEFAULT_KEY);
	}

	public Des(String key) {
		this.key = key;
	}

	public String encrypt(String data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
			byte[] bytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking to 0..255 keeps negative bytes from sign-extending, so 0xAB prints as
				// "AB"; 8 input bytes pad to 16 and give 32 hex digits.
				sb.append(String.format("%02X", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
