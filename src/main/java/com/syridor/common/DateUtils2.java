/*
 * Formats and compares dates by calendar fields in the device's default time zone, taking the
 * current time from System.currentTimeMillis. The day checks first compare years and then the day
 * of the year, so dates in different years never count as the same day or give a day difference.
 */
package com.syridor.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {

    public static  String padZero(int value) {
        // Only 0 to 9 are padded: 5 becomes "05", while 12 stays "12" and -3 stays "-3".
        if(value >= 0 && value <= 9) {
            return "0"+value;
        }
        return String.valueOf(value);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cl = Calendar.getInstance();
        cl.setTime(date1);
        Calendar cl2 = Calendar.getInstance();
        cl2.setTime(date2);
        // Era is not compared, so only year, month and day of month must match.
        return cl.get(Calendar.YEAR) == cl2.get(Calendar.YEAR)
                && cl.get(Calendar.MONTH) == cl2.get(Calendar.MONTH)
                && cl.get(Calendar.DAY_OF_MONTH) == cl2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获得当天的事件形式为 yyyyMMdd
     */
    public static String getTodayString() {
        try {
            // Digits come out as ASCII under Locale.CHINA, e.g. "20240305" for 5 March 2024.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            long date = System.currentTimeMillis();
            Date currentDate = new Date(date);
            return inputFormat.format(currentDate);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 返回天数差
     *
     * @param timeStamp 输入的时间戳
     * @return 天数差
     */
    public static int getDayDiff(long timeStamp) {
        Calendar now = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        now.setTime(date);
        Calendar cal = Calendar.getInstance();
        Date date1 = new Date(timeStamp);
        cal.setTime(date1);
        // Example: today is day 64 of the year and the timestamp is day 61, giving 3; a later
        // timestamp in the same year gives a negative value, and any other year gives -1.
        if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return now.get(Calendar.DAY_OF_YEAR)
                    - cal.get(Calendar.DAY_OF_YEAR);
        } else
            return -1;
    }

    /**
     * 是否为今天
     *
     * @param pTime 待校验日期
     * @return 如果 <code>pTime</code> 表示的日期为今天, 则返回true, 否则返回false
     */
    public static boolean isToday(long pTime) {
        Calendar now = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        now.setTime(date);
        Calendar cal = Calendar.getInstance();
        Date date1 = new Date(pTime);
        cal.setTime(date1);
        if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            // Same year and same day-of-year number means the same date; the year check stops e.g.
            // a date a year earlier from matching.
            int diff = cal.get(Calendar.DAY_OF_YEAR)
                    - now.get(Calendar.DAY_OF_YEAR);
            return diff == 0;
        }
        return false;
    }
}
