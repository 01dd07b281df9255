/*
 * Checks form input: phone numbers against a fixed pattern, passwords for allowed characters and
 * variety.
 */
package com.dranevex.savingplus.util;

import android.text.TextUtils;

import com.dranevex.savingplus.R;

import java.util.regex.Pattern;

/**
 * 表单验证工具
 */
public class ValidationUtils {

    /**
     * Eleven digits: 1, then a digit from 3 to 9, then nine more digits.
     */
    private static Pattern phonePattern = Pattern.compile("^(1[3-9])[0-9]{9}$");

    
    public static boolean isPhoneNumber(String userInput) {
        // Trimming only feeds the emptiness check; the pattern runs on the raw input, so
        // surrounding spaces fail the match.
        return userInput != null && !TextUtils.isEmpty(userInput.trim()) && phonePattern.matcher(userInput).matches();
    }

    private static boolean isPasswordChar(char aChar) {
        return Character.isDigit(aChar) || Character.isLetter(aChar) || "-/:;()$&@\".,?!'[]{}#%^*+=_\\|~<>€£￥".indexOf(aChar) >= 0;
    }


    
    /**
     * errorArray needs at least one slot and receives the message at index 0. The first disallowed
     * character stops the scan. A password of one repeated character, or an empty one, fails with
     * the same-characters message.
     */
    public static boolean checkPassword(String password, String[] errorArray) {
        boolean result = false;
        int size = password.length();
        boolean charsAllSame = true;
        for (int index = 0; index < size; index++) {
            char tempChar = password.charAt(index);
            charsAllSame &= tempChar == password.charAt(0);
            if (!isPasswordChar(tempChar)) {
                errorArray[0] = ResourceUtils.getString2(R.string.password_has_wrong_format);
                return result;
            }
        }
        if (charsAllSame) {
            errorArray[0] = ResourceUtils.getString2(R.string.password_chars_can_not_be_same);
        } else {
            result = true;
        }
        return result;
    }

}
