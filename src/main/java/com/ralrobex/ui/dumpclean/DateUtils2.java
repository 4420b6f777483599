/*
 * Static date and time helpers. They format millisecond times as text, compare calendar days by
 * their yyyyMMdd strings, test whether the current time falls in a range and format durations.
 * Each method builds its own SimpleDateFormat, so no formatter is shared between calls. The
 * formatters use the default time zone and locale, so day boundaries follow the device setting.
 */
package com.ralrobex.ui.dumpclean;

import com.syridor.live.support.PrefsUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * @description 描述  时间转换工具
 */
public class DateUtils2 {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String formatHourMinute(long currentTimeMillis) {
        Date date = new Date(currentTimeMillis);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }


    /*图标缓存时间是否为今天*/
    public static boolean isIconCacheFresh() {
        // A stored value of -1, meaning nothing was saved, or any negative value counts as not
        // fresh.
        long cacheTime = PrefsUtil.getLong("com.tp.sp.key.icon_cache_time", -1);
        return cacheTime >= 0 && isSameDayAsToday(cacheTime);
    }


    /**
     * 判断是不是今天
     */
    public static boolean isSameDayAsToday(long timeMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Two times are on the same day exactly when their yyyyMMdd texts match in the default
        // time zone.
        return sdf.format(new Date()).equals(sdf.format(new Date(timeMillis)));
    }


    /**
     * 判断两个给定时间的日期是否是同一天
     *
     * @param day       给定时间
     * @param dateBegin 日期
     */
    public static boolean isSameDay(long day, long dateBegin) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String c = sdf.format(new Date(day));
        String d = sdf.format(new Date(dateBegin));
        return c.equals(d);
    }


    /**
     * 日期格式化
     *
     * @return yyyy-MM-dd HH:mm
     */
    public static String formatDateMinutes(Long date) {
        // Inputs below 100 are replaced with the current time, so 0 prints the present minute.
        if (date < 100) date = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(calendar.getTime());
    }


    /**
     * 字符串转换成日期
     */
    public static Date parseDate(String format, String time) {
        DateFormat format2 = new SimpleDateFormat(format);
        Date date = null;
        try {
            // When parsing fails, the stack trace is printed and null is returned.
            date = format2.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 当前时间是否在指定时间范围内
     */
    public static boolean isWithinRange(String format, String startTime, String endTime) {
        Date startDate = parseDate(format, startTime);
        Date endDate = parseDate(format, endTime);

        DateFormat formatT = new SimpleDateFormat(format);
        // The current time is formatted and parsed with the same pattern, so only the fields in
        // that pattern are compared.
        Date nowdate = parseDate(format, formatT.format(new Date()));

        // The product is at most 0 when now lies between the two ends, inclusive and in either
        // order. For example, with "HH:mm", "09:00" and "18:00", a time of 12:30 gives 1 × -1 =
        // -1, which is true; either end gives 0.
        return nowdate.compareTo(startDate) * nowdate.compareTo(endDate) <= 0;
    }


    /**
     * 判断是否距离给定时间超过days
     *
     * @param days      天
     * @param timeMills 时间毫秒
     */

    public static boolean isOlderThanDays(long days, long timeMills) {
        Date localDate = new Date();
        long diff = localDate.getTime() - timeMills;
        // The comparison is strict. With days = 3, diff must exceed 259,200,000 ms.
        return diff > days * 24 * 60 * 60 * 1000;
    }


    /**
     * 按天数格式化
     */
    public static String formatDaysCeil(long time) {
        long dayTime = 24 * 60 * 60 * 1000;
        // Any partial day counts as a whole day. For example, 90,000,000 ms is 1 full day with
        // 3,600,000 ms left over, giving 2; an input of 0 gives 0.
        long tmp = time / dayTime + ((time % dayTime) == 0 ? 0 : 1);
        return String.valueOf(tmp).concat("\u5929");
    }

    /**
     * 时间秒
     */
    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }


    /**
     * 日期格式化
     *
     * @return yyyy-MM-dd
     */
    public static String formatDate(Long date) {
        // As in formatDateMinutes, inputs below 100 are treated as now.
        if (date < 100) date = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(calendar.getTime());
    }


    /**
     * 判断给定的时间是否 在今天日期之前
     */
    public static boolean isBeforeToday(long dateStart) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String c = sdf.format(new Date());
        String d = sdf.format(new Date(dateStart));
        // The yyyyMMdd strings have fixed width, so comparing them as text gives the same order as
        // comparing the dates.
        return c.compareTo(d) > 0;
    }


    public static boolean isPast(Date dest) {
        return (new Date()).compareTo(dest) > 0;
    }


    /**
     * 给定时间格式化
     */
    public static String formatDuration(long time) {
        // The duration is truncated to whole seconds. Under one minute it prints seconds; under
        // one hour it prints whole minutes; otherwise it prints hours and the minutes left over.
        // For example, 3,725,000 ms becomes 3725 s, which is 62 minutes, printed as 1 hour and 2
        // minutes.
        time = time / 1000;
        String tmp;
        if (time < TimeUnit.MINUTES.toSeconds(1)) {
            tmp = String.valueOf(time);
            tmp = tmp + "\u79d2\u949f";
        } else if (time < TimeUnit.HOURS.toSeconds(1)) {
            tmp = time / 60 + "\u5206\u949f";
        } else {
            long m = time / 60;
            tmp = m / 60 + "\u5c0f\u65f6" + m % 60 + "\u5206\u949f";
        }
        return tmp;
    }
}
