/*
 * Handles RSA keys and data: initKey makes a 1024-bit pair in a map, getPublicKeyStr and
 * getPrivateKeyStr turn its entries into Base64 text, and getPublicKey and getPrivateKey parse
 * such text back as X.509 and PKCS#8 encodings. sign and verify use MD5withRSA. encrypt and
 * decrypt process data block by block with the public and private key, while encryptStr and
 * decryptStr handle a single block with Base64 text on both sides. Every key-taking method
 * reparses the key string on each call.
 */
package com.cydevio.cims.websdk;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class RsaUtils {
    /**
     * 加密算法RSA
     */
    public static final String KEY_ALGORITHM = "RSA";

    /**
     * 签名算法
     */
    public static final String SIGNATURE_ALGORITHM = "MD5withRSA";

    /**
     * 获取公钥的key
     */
    public static final String PUBLIC_KEY = "RSAPublicKey";

    /**
     * 获取私钥的key
     */
    public static final String PRIVATE_KEY = "RSAPrivateKey";

    /**
     * RSA最大加密明文大小
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * RSA最大解密密文大小
     */
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * 获取公钥
     *
     * @throws Exception
     */
    public static String getPublicKeyStr(Map<String, Object> keyMap) throws Exception {
        // Expects the map from initKey; the Base64 text comes from encodeBuffer and may contain
        // line breaks.
        Key key = (Key) keyMap.get(PUBLIC_KEY);
        return encryptBASE64(key.getEncoded());
    }

    /**
     * 获取私钥
     *
     * @param keyMap 密钥对
     * @throws Exception
     */
    public static String getPrivateKeyStr(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PRIVATE_KEY);
        return encryptBASE64(key.getEncoded());
    }

    /**
     * 取得公钥
     *
     * @throws Exception
     */
    public static PublicKey getPublicKey(String key) throws Exception {
        byte[] keyBytes;
        // The text must be Base64 of an X.509 public key encoding, as getPublicKeyStr yields.
        keyBytes = (new BASE64Decoder()).decodeBuffer(key);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        return publicKey;
    }

    /**
     * 取得私钥
     *
     * @throws Exception
     */
    public static PrivateKey getPrivateKey(String key) throws Exception {
        byte[] keyBytes;
        keyBytes = (new BASE64Decoder()).decodeBuffer(key);
        // The text must be Base64 of a PKCS#8 private key encoding.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        return privateKey;
    }

    /**
     * BASE64解码
     *
     * @throws Exception
     */
    public static byte[] decryptBASE64(String key) throws Exception {
        return (new BASE64Decoder()).decodeBuffer(key);
    }

    /**
     * BASE64编码
     *
     * @throws Exception
     */
    public static String encryptBASE64(byte[] key) throws Exception {
        return (new BASE64Encoder()).encodeBuffer(key);
    }

    /**
     * 用私钥对信息生成数字签名
     *
     * @param keyMap  待签名数据
     * @param privateKeyStr 私钥
     * @throws Exception
     */
    public static byte[] sign(byte[] keyMap, String privateKeyStr) throws Exception {
        // 取得私钥
        PrivateKey privateKey = getPrivateKey(privateKeyStr);

        // 用私钥对信息生成数字签名
        Signature mySign = Signature.getInstance(SIGNATURE_ALGORITHM);
        // The bytes passed as keyMap are the data being signed.
        mySign.initSign(privateKey);
        mySign.update(keyMap);
        return mySign.sign();
    }

    /**
     * 校验数字签名
     *
     * @param data      签名数据
     * @param sign  数字签名
     * @param publicKeyStr 公钥
     * @return 校验成功返回true 失败返回false
     * @throws Exception
     */
    public static boolean verify(byte[] data, byte[] sign, String publicKeyStr)
            throws Exception {

        // 取得公钥
        PublicKey publicKey = getPublicKey(publicKeyStr);
        // 用公钥检验数字签名
        Signature mySign = Signature.getInstance(SIGNATURE_ALGORITHM);
        mySign.initVerify(publicKey);
        mySign.update(data);
        // Returns false on a signature mismatch; a key string that doesn't parse throws instead.
        return mySign.verify(sign);
    }

    /**
     * 公钥加密
     *
     * @param key  待加密数据
     * @param publicKeyStr 公钥
     * @throws Exception
     */
    public static byte[] encrypt(byte[] key, String publicKeyStr) throws Exception {
        // 取得公钥
        PublicKey publicKey = getPublicKey(publicKeyStr);

        // 对数据加密
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        // Cipher "RSA" uses the provider's default mode and padding, PKCS#1 v1.5 on the standard
        // providers, so with a 1024-bit key each doFinal takes at most 117 bytes (128 minus 11
        // padding bytes) and emits one 128-byte block.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int inputLen = key.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            // Example: 300 input bytes are encrypted as 117, 117 and 66 bytes, giving three blocks
            // and 384 output bytes; empty input skips the loop and returns an empty array.
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(key, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(key, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is rebuilt from the block count, so it advances by whole blocks.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * 私钥解密
     *
     * @param key  待解密数据
     * @param privateKeyStr 私钥
     * @throws Exception
     */
    public static byte[] decrypt(byte[] key, String privateKeyStr) throws Exception {
        // 取得私钥
        PrivateKey privateKey = getPrivateKey(privateKeyStr);

        // 对数据解密
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int inputLen = key.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            // Ciphertext is cut into 128-byte blocks, the block size of the 1024-bit keys initKey
            // makes; 384 bytes decrypt as three blocks.
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(key, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(key, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }


    public static String encryptStr(String data, String publicKeyStr) throws Exception {
        BASE64Decoder decoder = new BASE64Decoder();
        byte[] buffer = decoder.decodeBuffer(publicKeyStr);
        //取得公钥
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);

        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // A single doFinal, so the UTF-8 data must fit one block (117 bytes for a 1024-bit key) or
        // doFinal throws.
        byte[] rbt = cipher.doFinal(data.getBytes("UTF-8"));

        BASE64Encoder encoder = new BASE64Encoder();
        return encoder.encode(rbt);

    }

    /**
     * 解密<br>
     * 用私钥解密
     *
     * @param data
     * @throws Exception
     */
    public static String decryptStr(String data, String key) throws Exception {

        BASE64Decoder decoder = new BASE64Decoder();
        byte[] buffer = decoder.decodeBuffer(data);

        byte[] keyBuffer = decoder.decodeBuffer(key);
        //取得私钥
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBuffer);
        RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // Both data and key are Base64 text, and the whole ciphertext must be one RSA block.
        return new String(cipher.doFinal(buffer), "UTF-8");
    }

    /**
     * 初始化密钥
     *
     * @throws Exception
     */
    public static Map<String, Object> initKey() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        // 1024 bits gives the 128-byte blocks that encrypt and decrypt assume.
        keyPairGen.initialize(1024);

        KeyPair keyPair = keyPairGen.generateKeyPair();

        // 公钥
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();

        // 私钥
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

        // Entries go under PUBLIC_KEY and PRIVATE_KEY, the names getPublicKeyStr and
        // getPrivateKeyStr look up.
        Map<String, Object> keyMap = new HashMap<String, Object>(2);

        keyMap.put(PUBLIC_KEY, publicKey);
        keyMap.put(PRIVATE_KEY, privateKey);
        return keyMap;
    }

}
