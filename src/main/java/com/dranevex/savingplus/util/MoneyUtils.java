package com.dranevex.savingplus.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Amounts are long cents. The texts are plain, with no grouping, no symbol and no locale, so they
 * can be typed back into the calculator inputs and parsed again.
 */
public class MoneyUtils {

    /**
     * Two decimals: 1550 gives "15.50", 1500 "15.00", -3000 "-30.00" and 0 "0.00".
     */
    public static String formatYuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /**
     * Trailing zeros dropped: 1500 gives "15", 1550 "15.5", 5 "0.05" and -150 "-1.5".
     */
    public static String formatAmountTrimmed(long cents) {
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    /**
     * true uses formatYuan, false formatAmountTrimmed.
     */
    public static String formatAmount(long cents, boolean twoDecimals) {
        return twoDecimals ? formatYuan(cents) : formatAmountTrimmed(cents);
    }

    /**
     * Yuan text to cents, half up: "12.5" gives 1250, "+25.3" 2530 and "-25.3" -2530. Text that
     * is no number, including "", gives 0.
     */
    public static long parseToCents(String text) {
        try {
            return new BigDecimal(text.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Colours every match of regex and keeps the text as it is. A greedy pattern such as
     * "\\[.*\\]" covers "[x] b [y]" in "a [x] b [y]" as one match.
     */
    public static CharSequence highlightMatches(String text, String regex, int color) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
