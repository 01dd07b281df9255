/*
 * Unlocks the app with a fingerprint through FingerprintManager, backed by an AES key in the
 * Android keystore that needs user authentication. initKeyStore must run first: it obtains the
 * keystore, the key generator and two AES/CBC/PKCS7 ciphers, builds the authentication callback
 * and wraps one cipher in the CryptoObject. prepareKey then generates the key, and startListening
 * authenticates only when isKeyValid can initialise that cipher with it. From API 24 the
 * KEY_NOT_INVALIDATED alias and invalidatedCipher are used together; below it, DEFAULT_KEY_NAME
 * and defaultCipher. Results reach the RecordView through onAuthSuccess and onAuthFailure.
 */
package com.dranevex.savingplus.presenter2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.view.RecordView;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintPresenter implements com.dranevex.savingplus.presenter.FingerprintPresenter {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String KEY_NOT_INVALIDATED = "key_not_invalidated";
    private static final String DEFAULT_KEY_NAME = "default_key";

    /**
     * Set by initKeyStore. createKey and initCipher both call load(null) on it before each use.
     */
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;

    private Cipher defaultCipher;
    private Cipher invalidatedCipher;

    private FingerprintManager.CryptoObject cryptoObject;
    private CancellationSignal cancellationSignal;
    private FingerprintManager.AuthenticationCallback authCallback;

    private RecordView view;
    private Context context;

    private boolean keyInvalidated = false;

    public FingerprintPresenter(RecordView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void initKeyStore() {
        // If a lookup throws, its stack trace is printed and the fields it had not yet reached
        // stay unset.
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyGenerator = KeyGenerator.getInstance("AES", ANDROID_KEY_STORE);

            defaultCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            invalidatedCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        authCallback = new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Errors and failed matches both show the same red failure status. Help messages
                // get no handling beyond the superclass.
                super.onAuthenticationError(errorCode, errString);
                onAuthFailure();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                onAuthFailure();
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                onAuthSuccess();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                super.onAuthenticationHelp(helpCode, helpString);
            }
        };

        // This choice must match the cipher isKeyValid initialises, because the CryptoObject holds
        // this cipher and authenticate uses it.
        if (Build.VERSION.SDK_INT >= 24) {
            cryptoObject = new FingerprintManager.CryptoObject(invalidatedCipher);
        } else {
            cryptoObject = new FingerprintManager.CryptoObject(defaultCipher);
        }
    }

    @Override
    public void showIntro() {
        // The nickname is shown only when a user exists and the nickname is non-empty. The intro
        // status and unlock options are shown either way.
        if (SPApplication.getCurrentUser() != null && !TextUtils.isEmpty(SPApplication.getCurrentUser().nickname)) {
            view.showNickname(SPApplication.getCurrentUser().nickname);
        }
        view.showStatus(R.color.black, R.string.security_fingerprint_introduction);
        view.showUnlockOptions();
    }

    private void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            keyStore.load(null);
            // The key serves encryption and decryption in CBC mode with PKCS7 padding, matching
            // the cipher transformation. setUserAuthenticationRequired makes the key usable only
            // after the user authenticates.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // setInvalidatedByBiometricEnrollment exists only from API 24, so below that the flag
            // passed in has no effect.
            if (Build.VERSION.SDK_INT >= 24) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }

            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException
                | InvalidAlgorithmParameterException
                | CertificateException
                | IOException e) {
            e.printStackTrace();
            // A key generation failure is shown to the user as a failed authentication.
            onAuthFailure();
        }
    }

    public void onAuthSuccess() {
        view.onAuthSucceeded();
    }

    public void onAuthFailure() {
        view.showStatus(R.color.red_toast, R.string.security_fingerprint_auth_fail);
    }

    /**
     * Returns true only when the cipher was initialised for encryption with the stored key. A
     * permanently invalidated key and any keystore or key error both give false.
     */
    private boolean initCipher(Cipher cipher, String keyName) {
        try {
            keyStore.load(null);
            cipher.init(Cipher.ENCRYPT_MODE,
                    (SecretKey) keyStore.getKey(keyName, null));
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 1010 reports the account as verified. Other codes
        // and cancellations are ignored.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            view.onAccountVerified();
        }
    }

    @Override
    public void startListening() throws SecurityException {
        // With no usable key, the method returns without starting a scan or telling the view.
        if (!isKeyValid()) {
            return;
        }
        // An existing signal is reused. stopListening cancels it and clears the field, so the next
        // start gets a new one.
        if (cancellationSignal == null) {
            cancellationSignal = new CancellationSignal();
        }
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        // Passing a null handler makes FingerprintManager deliver the callbacks on the main
        // looper.
        manager.authenticate(cryptoObject, cancellationSignal, 0, authCallback, null);
    }

    @Override
    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public boolean isDeviceSecure() {
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        return keyguardManager.isKeyguardSecure();
    }

    @Override
    public void prepareKey() {
        if (keyInvalidated) {
            return;
        }

        // Build.VERSION_CODES.N is API 24, so the alias chosen here is the one isKeyValid reads on
        // the same device.
        if (NavigationHelper.isSdkAtLeast(Build.VERSION_CODES.N)) {
            createKey(KEY_NOT_INVALIDATED, false);
        } else {
            createKey(DEFAULT_KEY_NAME, true);
        }
    }

    public boolean isKeyValid() {
        if (Build.VERSION.SDK_INT >= 24) {
            return initCipher(invalidatedCipher, KEY_NOT_INVALIDATED);
        }
        return initCipher(defaultCipher, DEFAULT_KEY_NAME);
    }

    @Override
    public boolean hasFingerprints() {
        try {
            // A SecurityException from this call is reported as no enrolled fingerprints.
            return context.getSystemService(FingerprintManager.class).hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }
}
