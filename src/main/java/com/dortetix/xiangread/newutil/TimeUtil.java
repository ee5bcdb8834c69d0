/*
 * Time helpers that mostly take whole seconds since the epoch and convert them to milliseconds for
 * Calendar and Date, using the default time zone and locale. formatTime turns a past seconds value
 * into a relative Chinese label, falling back to a plain date through timeFormat.
 */
package com.dortetix.xiangread.newutil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static boolean isSameDay(long t1, long t2) {
        Calendar c1 = Calendar.getInstance();
        // Inputs are seconds; the two times count as the same day only when both day of year and
        // year match in the default time zone.
        c1.setTimeInMillis(t1 * 1000);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(t2 * 1000);

        return (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR) &&
                c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR));
    }

    public static String currentTimeFormat(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    public static String timeFormat(int time, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        // 1000L makes the multiplication long, so large second values do not overflow int.
        return simpleDateFormat.format(new Date(time * 1000L));
    }

    public static String dateFormat(long dateTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Takes milliseconds, unlike timeFormat, which takes seconds.
        return simpleDateFormat.format(dateTime);
    }

    public static Date date(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date parse = null;
        try {
            // Returns null when the text does not parse as yyyy-MM-dd.
            parse = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parse;
    }

    public static String formatTime(int time) {
        // Example: a time 7,200 seconds ago gives 120 minutes, then 2 hours, and returns "2小时前". A
        // future time gives a negative difference, which is under 60 and returns "刚刚".
        int second = TimeUtil.currentTimeSeconds() - time;
        if (second < 60) {
            return "刚刚";
        }
        int minute = second / 60;
        if (minute < 60) {
            return minute + "分钟前";
        }
        int hour = minute / 60;
        if (hour < 24) {
            return hour + "小时前";
        }
        int day = hour / 24;
        if (day < 30) {
            return day + "天前";
        }
        int month = day / 30;
        // Months are counted as 30 days, so anything from 210 days on is shown as an absolute
        // date.
        if (month < 7) {
            return month + "个月前";//半年内
        }
        return TimeUtil.timeFormat(time, "yyyy-MM-dd");
    }
}
