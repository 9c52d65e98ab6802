/*
 * Checks strings for blankness, turns dates into relative text, names the compass direction of a
 * heading and spells out the span between two timestamps. Dates use the default time zone, and
 * each call creates a fresh SimpleDateFormat.
 */
package com.beltalix.pas.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 字符串操作工具包
 */
public class StringUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Eight 45-degree sectors, clockwise from north; toCourseString indexes this array.
     */
    private static final String[] COURSES = {"正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北"};

    /**
     * 判断给定字符串是否空白串：null、""或只含空白字符
     */
    public static boolean isEmpty(String input) {
        return input == null || input.trim().length() == 0;
    }

    /**
     * 以友好的方式显示时间，如“刚刚”、“5分钟前”、“2小时前”、“昨天”、“3天前”；
     * 更早或将来的时间显示为yyyy-MM-dd，不能解析的原样返回
     */
    public static String friendly_date(String sdate) {
        Date date;
        try {
            date = new SimpleDateFormat(DATE_TIME).parse(sdate);
        } catch (Exception e) {
            try {
                // Falls back to a date-only string, which parses as midnight.
                date = new SimpleDateFormat("yyyy-MM-dd").parse(sdate);
            } catch (Exception ex) {
                return sdate;
            }
        }
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();
        // Counts calendar days, not 24-hour spans: from 23:00 yesterday to 01:00 today gives 1, so
        // the result is 昨天 although only two hours have passed.
        int days = (int) ((startOfDay(now) - startOfDay(date.getTime())) / (24 * 60 * 60 * 1000L));
        // A time later today has a negative diff and does not match here; with days at 0 it fits
        // no later case either and is shown as a date.
        if (diff >= 0 && days == 0) {
            if (diff < 60 * 1000L) {
                return "刚刚";
            }
            if (diff < 60 * 60 * 1000L) {
                return diff / (60 * 1000L) + "分钟前";
            }
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        if (days == 1) {
            return "昨天";
        }
        if (days == 2) {
            return "前天";
        }
        if (days > 2 && days <= 10) {
            return days + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 航向角度（0-360，正北为0，顺时针）转为方位文字，如 90 -> 正东
     */
    public static String toCourseString(Integer course) {
        // Brings the heading into 0..359 and rounds to the nearest sector; for example, 350 gives
        // 7.78, which rounds to 8 and wraps to 0 (正北), and -90 becomes 270, index 6 (正西).
        int index = (int) Math.round(((course % 360) + 360) % 360 / 45.0) % 8;
        return COURSES[index];
    }

    /**
     * 两个yyyy-MM-dd HH:mm:ss时间之差，如“1天0小时5分3秒”、“1分5秒”；不能解析时为“0秒”
     */
    public static String getDistanceTime(String str1, String str2) {
        long sec = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat(DATE_TIME);
            sec = Math.abs(df.parse(str2).getTime() - df.parse(str1).getTime()) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // For example, 90303 seconds gives day 1, hour 25 % 24 = 1, min 1505 % 60 = 5 and 3
        // seconds, so the text is 1天1小时5分3秒.
        long day = sec / 86400, hour = sec / 3600 % 24, min = sec / 60 % 60;
        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day).append("天");
        }
        if (day > 0 || hour > 0) {
            sb.append(hour).append("小时");
        }
        if (day > 0 || hour > 0 || min > 0) {
            sb.append(min).append("分");
        }
        return sb.append(sec % 60).append("秒").toString();
    }
}
