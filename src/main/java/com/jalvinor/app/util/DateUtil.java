/*
 * Formats second counts as day, hour and minute text, and shifts formatted date strings by months
 * or days. Each date method parses the input with the given SimpleDateFormat pattern, moves a
 * Calendar, and formats the result with the same pattern, so input and output share one format.
 */
package com.jalvinor.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * totalSeconds is read as seconds, not milliseconds: 90061 gives "1 days 1 hours 1 minutes 1 seconds ".
     */
    public static String formatDuring(long totalSeconds) {
        long days = totalSeconds / (60 * 60 * 24);
        long hours = (totalSeconds % (60 * 60 * 24)) / (60 * 60);
        long minutes = (totalSeconds % (60 * 60)) / 60;
        long seconds = totalSeconds % 60;
        return days + " days " + hours + " hours " + minutes
                + " minutes " + seconds + " seconds ";
    }

    /**
     * Starts at the largest nonzero unit and drops seconds. For example, 90061 gives 1天1小时1分钟 and
     * 3720 gives 1小时2分钟.
     */
    public static String formatTime(long totalSeconds) {
        long days = totalSeconds / (60 * 60 * 24);
        long hours = (totalSeconds % (60 * 60 * 24)) / (60 * 60);
        long minutes = (totalSeconds % (60 * 60)) / 60;
        long seconds = totalSeconds % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days);
            sb.append("天");
            sb.append(hours);
            sb.append("小时");
            sb.append(minutes);
            sb.append("分钟");
        } else if (hours > 0) {
            sb.append(hours);
            sb.append("小时");
            sb.append(minutes);
            sb.append("分钟");
        } else if (minutes == 0) {
            sb.append("1分钟");
        } else if (minutes > 0) {
            sb.append(minutes);
            sb.append("分钟");
        }
        return sb.toString();
    }

    /**
     * Returns the day before the same date a given number of months later, so the 15th plus one
     * month gives the 14th of the next month. If the target month is shorter, Calendar first
     * clamps to its last day and then subtracts the day.
     */
    public static String getAfterMonth(String date, String format, int month) {
        Calendar calendar = Calendar.getInstance();
        Date parsedDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            parsedDate = sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        calendar.setTime(parsedDate);
        //加上指定的月数
        calendar.add(Calendar.MONTH, month);
        int monthOfYear = calendar.get(Calendar.MONTH);
        //再减去一天
        calendar.add(Calendar.DATE, -1);
        //getTime() 返回此 Calendar 的时间值
        String monthMaxDay = sdf.format(calendar.getTime());
        return monthMaxDay;
    }

    public static String getNextDay(String date, String format) {
        Calendar calendar = Calendar.getInstance();
        Date parsedDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            parsedDate = sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        calendar.setTime(parsedDate);
        // Calendar rolls month and year over, so the last day of a month yields the first day of
        // the next month.
        calendar.add(Calendar.DATE, 1);
        String nextDay = sdf.format(calendar.getTime());
        return nextDay;
    }
}
