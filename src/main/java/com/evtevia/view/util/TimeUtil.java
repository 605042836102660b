/*
 * Static helpers that turn millisecond timestamps into Dates or Chinese-formatted text, and that
 * describe how long ago a Date was. Each call builds its own SimpleDateFormat in the default time
 * zone.
 */
package com.evtevia.view.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化时间工具类
 */
public class TimeUtil {
    private static final long minute = 60 * 1000;// 1分钟
    private static final long hour = 60 * minute;// 1小时
    private static final long day = 24 * hour;// 1天
    private static final long month = 31 * day;// 月
    private static final long year = 12 * month;// 年


    public static Date timeStampToDate(long timeStamp) throws ParseException {
        // Formatting to whole seconds and parsing back drops the milliseconds; for example, a
        // timestamp of 1999 returns the Date at 1000.
        Date date = new Date(timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = simpleDateFormat.format(date);
        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return parseFormat.parse(dateStr);
    }
    /**
     * 将毫秒时间戳字符串格式化为 yyyy年MM月dd日 HH:mm
     */
    public static String getStrTime(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        // A null or non-numeric string throws NumberFormatException. HH gives 24-hour values
        // 00–23.
        long millis = Long.valueOf(timeStamp);
        return sdf.format(new Date(millis));
    }
    public static String getStrTime2(String timeStamp) {
        // The day and month are printed with no separator and the time goes on a new line; for
        // example, 5 March 14:07 gives "0503月", then "14:07".
        SimpleDateFormat sdf = new SimpleDateFormat("dd"+"MM月"+"\n"+"HH:mm");
        long millis = Long.valueOf(timeStamp);
        return sdf.format(new Date(millis));
    }
    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return null;
        }
        // Each threshold is a strict check against the largest unit first, and the result is
        // truncated; for example, 90 minutes gives "1个小时前". A month counts as 31 days, so 366 days
        // gives "11个月前", and a future date or a gap of exactly one minute gives "刚刚".
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        if (diff > year) {
            r = (diff / year);
            return r + "年前";
        }
        if (diff > month) {
            r = (diff / month);
            return r + "个月前";
        }
        if (diff > day) {
            r = (diff / day);
            return r + "天前";
        }
        if (diff > hour) {
            r = (diff / hour);
            return r + "个小时前";
        }
        if (diff > minute) {
            r = (diff / minute);
            return r + "分钟前";
        }
        return "刚刚";
    }
}
