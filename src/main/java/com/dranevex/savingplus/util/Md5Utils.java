/*
 * Computes an MD5 digest of a string, optionally followed by a salt, and returns it as lowercase
 * hex.
 */
package com.dranevex.savingplus.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    
    public static String md5(String source) {
        return md5WithSalt(source, null);
    }
    
    
    public static String md5WithSalt(String source, String salt) {
        StringBuffer sb = new StringBuffer("");
        try {
            MessageDigest mMessageDigest = MessageDigest.getInstance("MD5");
            // Salt bytes are fed after the source bytes, and both are encoded with the platform
            // default charset.
            mMessageDigest.update(source.getBytes());
            if (salt != null) {
                mMessageDigest.update(salt.getBytes());
            }
            byte[] byData = mMessageDigest.digest();
            for (int i = 0; i < byData.length; i++) {
                int dispersionByte = byData[i];
                // Maps the signed byte to 0..255 and pads values below 16, so each byte gives two
                // hex digits: -1 gives ff, 10 gives 0a, 32 characters in all.
                if (dispersionByte < 0) {
                    dispersionByte += 256;
                }
                if (dispersionByte < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(dispersionByte));
            }
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 support the buffer stays empty and an empty string is returned.
            e.printStackTrace();
        }
        return sb.toString();
    }


}
