/*
 * Helpers that convert between the current time, millisecond timestamps and date strings, using
 * SimpleDateFormat patterns supplied by the caller, in the default locale and time zone. Each
 * formatting call builds its own formatter.
 */
package com.torrevan.baselib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /* -----------------------系统时间-------------------- */

    //获取当前系统时间,按指定格式返回
    public static String getCurDate(String format){
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

        return simpleDateFormat.format(date);
    }

    //获取当前系统时间,返回时间:1394175170208
    public long getCurTimeLong(){
        return System.currentTimeMillis();
    }


    /* -----------------------字符串Long互转时间-------------------- */
    //String -> Date -> long
    public static long getStringToDate(String strTime, String dateFormat){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        Date date = new Date();
        try {
            // If strTime does not match the pattern, the ParseException is only printed and the
            // Date made just before is kept, so the result is the current time rather than an
            // error.
            date = simpleDateFormat.parse(strTime);  //完成Date转换
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    //long(1394175170208)/毫秒数-> date -> "String"
    public static String getDateToString(long milSecond,String dateFormat){
        // The same millis can give different text depending on the time zone. For example, 0 with
        // "yyyy-MM-dd" gives "1970-01-01" in UTC but "1969-12-31" in a zone behind UTC.
        Date date = new Date(milSecond);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);

        return simpleDateFormat.format(date);
    }

}
