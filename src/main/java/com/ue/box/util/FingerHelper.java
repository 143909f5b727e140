/*
 * Fingerprint support on top of an AES/CBC key in the Android KeyStore that needs user
 * authentication, so its cipher works only after a matched finger. The expected order is
 * generateKey, setPurpose and setCallback, then authenticate. authenticate gets a cipher from
 * initCipher, and on success finish uses the unlocked cipher. It either encrypts a marker and
 * stores the ciphertext and IV in LocalSharedPreference, or decrypts the stored ciphertext with
 * the stored IV. Results reach the caller only through SimpleAuthenticationCallback.
 */
package com.ue.box.util;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 指纹辅助类: fingerprint support checks and authentication, with a key kept in the Android
 * KeyStore whose cipher the fingerprint unlocks.
 */
@SuppressLint("MissingPermission")
public class FingerHelper {
    /**
     * Alias of the KeyStore key. Its bytes are also the plaintext that the encrypt purpose stores.
     */
    private static final String KEY_NAME = "box_finger_key";
    /**
     * CBC needs an IV: encrypting creates one and stores it, and decrypting must reuse that same
     * IV.
     */
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    /** 加密 / 解密. */
    private static final int PURPOSE_ENCRYPT = 0;
    /**
     * Values for setPurpose. Any value other than PURPOSE_DECRYPT encrypts.
     */
    private static final int PURPOSE_DECRYPT = 1;

    private final Context context;
    private final FingerprintManager fingerprintManager;
    private final KeyguardManager keyguardManager;
    private int purpose = PURPOSE_ENCRYPT;
    private SimpleAuthenticationCallback callback;
    /**
     * Signal for the current listen, replaced on each authenticate call.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Stays null when generateKey has not run or failed. Authentication then runs without a
     * cipher, and success yields "".
     */
    private SecretKey key;

    public abstract static class SimpleAuthenticationCallback {
        /** @param value the stored value (decrypt) or the newly encrypted one (encrypt), Base64 */
        public abstract void onAuthenticationSucceeded(String value);

        public abstract void onAuthenticationFail();
    }

    public FingerHelper(Context context) {
        this.context = context;
        this.fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        this.keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public boolean hasSupportFingerprints() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public boolean hasEnrolledFinger() {
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }

    public boolean isKeyguardSecure() {
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    /** Makes (or loads) the AES key in the Android KeyStore; without a KeyStore no key is used. */
    public void generateKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The AndroidKeyStore must be loaded with null before it is used.
            keyStore.load(null);
            // An existing key is reused, so ciphertext stored earlier stays decryptable.
            if (keyStore.containsAlias(KEY_NAME)) {
                key = (SecretKey) keyStore.getKey(KEY_NAME, null);
                return;
            }
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            generator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            key = generator.generateKey();
        } catch (Exception e) {
            // Any failure leaves key null with no report to the caller.
            key = null;
        }
    }

    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    public void setCallback(SimpleAuthenticationCallback callback) {
        this.callback = callback;
    }

    /** Starts listening for a fingerprint. @return false when no fingerprint can be asked for */
    public boolean authenticate() {
        // Returns false only for missing hardware or no enrolled finger. A missing key or IV still
        // lets listening start.
        if (!hasSupportFingerprints() || !hasEnrolledFinger()) {
            return false;
        }
        final Cipher cipher = initCipher();
        // Any earlier listen is cancelled so only one runs. Its CANCELED error is ignored below.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        cancellationSignal = new CancellationSignal();
        // With a null crypto object the finger is still checked, but finish returns "".
        fingerprintManager.authenticate(cipher == null ? null : new FingerprintManager.CryptoObject(cipher),
                cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        if (callback != null) {
                            callback.onAuthenticationSucceeded(finish(result.getCryptoObject()));
                        }
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Skipping CANCELED means cancelling does not count as a failure. Other
                        // errors, such as lockout, do.
                        if (callback != null && errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                            callback.onAuthenticationFail();
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // Fires for an unrecognised finger while listening goes on, so it can fire
                        // several times before success or an error.
                        if (callback != null) {
                            callback.onAuthenticationFail();
                        }
                    }
                }, null);
        return true;
    }

    private Cipher initCipher() {
        if (key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Decrypting needs the IV saved by an earlier encrypt. Without it no cipher is used.
            if (purpose == PURPOSE_DECRYPT) {
                LocalSharedPreference prefs = new LocalSharedPreference(context);
                if (!prefs.containsKey(prefs.IVKeyName)) {
                    return null;
                }
                String iv = prefs.getData(prefs.IVKeyName);
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(iv, Base64.NO_WRAP)));
            } else {
                // Initialising without an IV lets the cipher pick a fresh one, which finish reads
                // back with getIV.
                cipher.init(Cipher.ENCRYPT_MODE, key);
            }
            return cipher;
        } catch (Exception e) {
            return null;
        }
    }

    /** Encrypts a fresh marker or decrypts the stored one with the unlocked cipher. */
    private String finish(FingerprintManager.CryptoObject crypto) {
        // An empty string still arrives through onAuthenticationSucceeded, so callers must check
        // for it.
        if (crypto == null || crypto.getCipher() == null) {
            return "";
        }
        try {
            Cipher cipher = crypto.getCipher();
            LocalSharedPreference prefs = new LocalSharedPreference(context);
            if (purpose == PURPOSE_DECRYPT) {
                // Decrypts the ciphertext stored by the last encrypt, whose IV initCipher loaded.
                String data = prefs.getData(prefs.dataKeyName);
                return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
            }
            String encrypted = Base64.encodeToString(cipher.doFinal(KEY_NAME.getBytes("UTF-8")), Base64.NO_WRAP);
            // Each encrypt overwrites the previous ciphertext and IV pair.
            prefs.storeData(prefs.dataKeyName, encrypted);
            prefs.storeData(prefs.IVKeyName, Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP));
            return encrypted;
        } catch (Exception e) {
            // Decryption or storage errors also yield "" on the success path.
            return "";
        }
    }
}
