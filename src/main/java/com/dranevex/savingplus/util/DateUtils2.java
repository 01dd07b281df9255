/*
 * Formats dates into fixed patterns and parses one pattern back, building a new SimpleDateFormat
 * with the default locale on each call, so no formatter instance is shared between calls or
 * threads.
 */
package com.dranevex.savingplus.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {
    
    
    public static String formatDate(String format, Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    
    public static String formatMonthDay(Date date) {
        // The month is unpadded while the day always has two digits: March 5 gives 3月05日.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月dd日", Locale.getDefault());
        return simpleDateFormat.format(date);
    }
    
    
    public static String formatChineseDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年M月dd日", Locale.getDefault());
        return simpleDateFormat.format(date);
    }
    
    
    public static String formatChineseDateWeekday(Date date) {
        // E is the abbreviated weekday name in the default locale, so the text changes with the
        // device language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年M月dd日 E", Locale.getDefault());
        return simpleDateFormat.format(date);
    }
    
    
    public static String formatDotDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return simpleDateFormat.format(date);
    }
    
    
    public static String formatDateTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(date);
    }
    
    
    public static Date parseDateTime(String dateTime) {
        Date result1;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            result1 = simpleDateFormat.parse(dateTime);
        } catch (ParseException e) {
            result1 = new Date();
        }

        return result1;
    }
}
