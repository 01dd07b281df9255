package com.dranevex.savingplus.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static String encrypt(String encryptStr) {
        return encrypt(encryptStr, "REPLACE_WITH_AES_KEY_24B");
    }

    public static String encrypt(String encryptStr, String key) {
        if (key.length() < 16) {
            throw new RuntimeException("Password length can not be less than 16");
        }
        String ivStr = key.substring(0, 16);
        String mode = "A2";
        String encryptAesStr = null;
        encryptAesStr = encryptAes(encryptStr, key, ivStr.getBytes(), mode);
        return encryptAesStr;
    }

    public static String encryptAes(String encryptStr, String passwordStr, byte[] ivByte,
                                   String aesMode) {
        String result = null;
        try {

            byte[] rawByte = getKeyBytes(passwordStr);
            SecretKeySpec skeySpec = new SecretKeySpec(rawByte, "AES");
            Cipher cipher = null;
            if (aesMode.equalsIgnoreCase("A2")) {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(ivByte));
            } else {
                cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            }
            byte[] encrypted =
                    cipher.doFinal(encryptStr.getBytes("utf-8"));
            result = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    private static byte[] getKeyBytes(String keyStr) {
        byte[] rawByte = keyStr.getBytes();
        return rawByte;
    }
}
