/*
 * Converts between millisecond timestamps, Date objects and formatted strings, builds Chinese
 * relative labels such as minutes ago or yesterday, and pulls hour and minute parts out of
 * colon-separated time strings. Most formatting methods build a fresh SimpleDateFormat per call.
 * The ones that reuse the static sdf set its pattern first and are synchronized on the class, and
 * getDate2Today calls getDate2Date while already holding that reentrant lock. Formatting and day
 * arithmetic use the device's default time zone and locale.
 */
package com.talvidor.mylibrary.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
    public static final String FORMAT_DATE_ALL = "yyyyMMddHHmmss";
    public static final String FORMAT_MONTH_DAY_TIME = "MM月dd日  HH:mm";

    /**
     * Spans are in seconds. MONTH and YEAR are fixed 30-day and 365-day approximations, so the
     * relative labels drift slightly from calendar months and years.
     */
    private static final int MINUTE = 60;
    private static final int HOUR = 3600;
    private static final int DAY = 86400;
    private static final int MONTH = 30 * DAY;
    private static final int YEAR = 365 * DAY;
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_DATE1_TIME = "yyyy/MM/dd HH:mm";
    public static final String FORMAT_DATE2_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE_TIME_SECOND = "yyyy/MM/dd HH:mm:ss";
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_TIME = "HH:mm:ss";
    public static final String FORMAT_YEAR = "yyyy";
    /**
     * Shared formatter whose pattern is swapped per call. SimpleDateFormat is not thread-safe,
     * which is why the methods that use it are synchronized.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat();
    public static final String FORMAT_MONTH_DAY = "MM月dd日";

    /**
     * 毫秒转换成时分秒`HH:mm:ss`，小时按天取余
     * @param millis 毫秒数
     * @return 时间字符串
     */
    public static String secToTimeStr(long millis) {
        // Example: 90061000 ms is 1 day, 1 h, 1 min and 1 s. The first remainder drops the day,
        // giving 01:01:01.
        String hour = (millis % (1000L * DAY) / (1000L * HOUR)) + "";
        String minute = (millis % (1000L * HOUR) / (1000L * MINUTE)) + "";
        String second = (millis % (1000L * MINUTE) / 1000L) + "";
        while (hour.length() < 2)
            hour = "0" + hour;
        while (minute.length() < 2)
            minute = "0" + minute;
        while (second.length() < 2)
            second = "0" + second;
        return hour + ":" + minute + ":" + second;
    }

    /**
     * 根据时间戳转换为描述性时间，如3分钟前，1天前
     *
     * @param timestamp long类型的时间戳
     * @return 时间描述
     */
    public static String getDescriptionTimeFromTimestamp(long timestamp) {
        long currentTime = System.currentTimeMillis();
        // The gap is in whole seconds and each threshold is strict: 60 s gives 刚刚, 61 s gives
        // 1分钟前, and 3 days (259200 s) gives 3天前. A timestamp in the future makes the gap negative
        // and also yields 刚刚.
        long timeGap = (currentTime - timestamp) / 1000;
        String timeStr = null;
        if (timeGap > YEAR) {
            timeStr = timeGap / YEAR + "年前";
        } else if (timeGap > MONTH) {
            timeStr = timeGap / MONTH + "个月前";
        } else if (timeGap > DAY) {
            timeStr = timeGap / DAY + "天前";
        } else if (timeGap > HOUR) {
            timeStr = timeGap / HOUR + "小时前";
        } else if (timeGap > MINUTE) {
            timeStr = timeGap / MINUTE + "分钟前";
        } else {
            timeStr = "刚刚";
        }
        return timeStr;
    }

    public static synchronized String getCurrentTime(String format) {
        // A null or blank pattern falls back to FORMAT_DATE_TIME. The pattern is applied on every
        // call because an earlier caller may have left a different one on sdf.
        if (format == null || format.trim().equals("")) {
            sdf.applyPattern(FORMAT_DATE_TIME);
        } else {
            sdf.applyPattern(format);
        }
        return sdf.format(new Date());
    }

    public static String dateToString(Date date, String format) {
        // A new formatter per call means this method shares no formatter state with other callers
        // and needs no lock.
        return new SimpleDateFormat(format).format(date);
    }

    public static String longToString(long currentTime, String formatType) {
        // Goes through longToDate, which cuts the time down to the pattern's precision, then
        // formats again. The string matches formatting the timestamp directly as long as the
        // pattern parses back.
        Date date = longToDate(currentTime, formatType);
        return dateToString(date, formatType);
    }

    /**
     * SimpleDateFormat is lenient by default, so out-of-range fields roll over: "2015-02-30" with
     * yyyy-MM-dd parses as 2 March. Text that cannot be parsed at all returns null after printing
     * the stack trace.
     */
    public static Date stringToDate(String strTime, String formatType) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = null;
        try {
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Drops whatever the pattern does not show by formatting and parsing back. With FORMAT_DATE, a
     * timestamp at 15:30 becomes local midnight of that day.
     */
    public static Date longToDate(long currentTime, String formatType) {
        Date dateOld = new Date(currentTime);
        String sDateTime = dateToString(dateOld, formatType);
        return stringToDate(sDateTime, formatType);
    }

    /**
     * Returns 0 when parsing fails, which cannot be told apart from the epoch itself.
     */
    public static long stringToLong(String strTime, String formatType) {
        Date date = stringToDate(strTime, formatType);
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date);
        }
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * Des：长整型时间转换成时间格式yyyy-MM-dd HH:mm
     *
     * @param time
     */
    public static String getTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_DATE_TIME);
        Date d1 = new Date(time);
        return format.format(d1);
    }

    public static String getDateTime(long time, String format) {
        SimpleDateFormat timeFormat = new SimpleDateFormat(format);
        Date d1 = new Date(time);
        return timeFormat.format(d1);
    }

    /**
     * Des：长整型时间转换成时间格式 HH:mm
     *
     * @param time
     */
    public static String getHourAndMin(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date d1 = new Date(time);
        return format.format(d1);
    }

    /**
     * Des：长整型时间转换成时间格式
     *
     * @param time
     * @return 今天 06:36、昨天 06:36、前天 06:36，其余为 yyyy-MM-dd HH:mm
     */
    public static String getChatTime(long time) {
        // Local calendar days are compared, so a message two days before today gives 2, i.e.
        // "前天", across month ends too. Any other difference, including negative, falls back to
        // the full date and time.
        TimeZone zone = TimeZone.getDefault();

        Date d1 = new Date(System.currentTimeMillis());
        Date d2 = new Date(time);

        // Adding the zone offset before dividing makes each number count local midnights. At
        // UTC+8, 23:00 local is 15:00 UTC, and the extra 8 h keeps it on the same day as 01:00
        // that morning rather than the day before.
        int currentDay = (int) ((d1.getTime() + zone.getOffset(d1.getTime())) / (DAY * 1000L));
        int messageDay = (int) ((d2.getTime() + zone.getOffset(d2.getTime())) / (DAY * 1000L));
        int day = currentDay - messageDay;
        String chatTime = null;

        switch (day) {
            case 0:
                chatTime = "今天 " + getHourAndMin(time);
                break;
            case 1:
                chatTime = "昨天 " + getHourAndMin(time);
                break;
            case 2:
                chatTime = "前天 " + getHourAndMin(time);
                break;
            default:
                chatTime = getTime(time);
                break;

        }

        return chatTime;
    }


    public static boolean isYesterday(String logTime) {
        // An empty string is never yesterday. Only the first ten characters are compared, so
        // "2015-07-01 10:00" matches when yesterday was 2015-07-01; a shorter string is compared
        // whole.
        if (logTime.length() == 0)
            return false;

        String time;
        if (logTime.length() >= 10) {
            time = logTime.substring(0, 10);
        } else {
            time = logTime;
        }
        // 昨天的日期 yyyy-MM-dd
        String date = TimeToString(getDayHour(new Date(), -1));
        if (time.equals(date)) {
            return true;
        }
        return false;
    }

    /**
     * 时间格式转换为 yyyy-MM-dd
     */
    public static String TimeToString(Date mDate) {
        return new SimpleDateFormat("yyyy-MM-dd").format(mDate);
    }

    /**
     * 将Date 加上指定天数
     *
     * @param d
     * @param days 天数
     * @return 加上天数后的 Date
     */
    public static Date getDayHour(Date d, int days) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(d);
        // Calendar.add carries across month and year ends: one day before 2015-03-01 is
        // 2015-02-28. A negative count moves back in time.
        ca.add(Calendar.DATE, days);
        return ca.getTime();
    }


    public static String getHM(String viewTime) {
        // Example: "08:05:30" gives "8h5'". With only one colon the minutes are replaced by 0, so
        // "12:30" gives "12h0'". Strings without a colon come back unchanged.
        if (viewTime != null && 0 != viewTime.length() && viewTime.contains(":")) {
            String newTime;
            int firstIndex = viewTime.indexOf(":");
            int lastIndex = viewTime.lastIndexOf(":");
            String curHour = "";
            String curMin = "";
            if (firstIndex != lastIndex) {
                curHour = viewTime.substring(0, firstIndex);
                curMin = viewTime.substring(firstIndex + 1, lastIndex);
            } else {
                curHour = viewTime.substring(0, firstIndex);
                curMin = 0 + "";
            }

            // Only the first character is checked, so at most one leading zero is dropped: "00"
            // becomes "0" and "08" becomes "8".
            curHour = curHour.charAt(0) == '0' ? curHour.substring(1, curHour.length()) : curHour;
            curMin = curMin.charAt(0) == '0' ? curMin.substring(1, curMin.length()) : curMin;
            newTime = curHour + "h" + curMin + "'";
            return newTime;
        }
        return viewTime;
    }

    /**
     * 获取时间中的小时，直接截取，如00: 不区分
     *
     * @param viewTime
     */
    public static String getHour(String viewTime) {
        // Returns only the hour field with one leading zero dropped, so "08:05:30" gives "8".
        if (viewTime != null && 0 != viewTime.length() && viewTime.contains(":")) {
            int firstIndex = viewTime.indexOf(":");
            int lastIndex = viewTime.lastIndexOf(":");
            String curHour = "";
            String curMin = "";
            if (firstIndex != lastIndex) {
                curHour = viewTime.substring(0, firstIndex);
                curMin = viewTime.substring(firstIndex + 1, lastIndex);
            } else {
                curHour = viewTime.substring(0, firstIndex);
                curMin = 0 + "";
            }

            curHour = curHour.charAt(0) == '0' ? curHour.substring(1, curHour.length()) : curHour;
            curMin = curMin.charAt(0) == '0' ? curMin.substring(1, curMin.length()) : curMin;
            return curHour;
        }
        return viewTime;
    }

    public static String getMin(String viewTime) {
        // Rounds the minute up when the seconds exceed 30: "08:05:31" gives "6", and "08:05:30"
        // gives "5". The carry stops at the minute, so "08:59:45" gives "60". A single colon gives
        // "0", and a non-numeric second field leaves the minute unrounded.
        if (viewTime != null && 0 != viewTime.length() && viewTime.contains(":")) {
            int firstIndex = viewTime.indexOf(":");
            int lastIndex = viewTime.lastIndexOf(":");
            String curHour = "";
            String curMin = "";
            if (firstIndex != lastIndex) {
                curHour = viewTime.substring(0, firstIndex);
                curMin = viewTime.substring(firstIndex + 1, lastIndex);
                String second = viewTime.substring(lastIndex + 1, viewTime.length());
                int min = 0;
                try {
                    min = Integer.valueOf(curMin);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    if (Integer.valueOf(second) > 30) {
                        min = min + 1;
                        curMin = String.valueOf(min);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                curHour = viewTime.substring(0, firstIndex);
                curMin = 0 + "";
            }

            curHour = curHour.charAt(0) == '0' ? curHour.substring(1, curHour.length()) : curHour;
            curMin = curMin.charAt(0) == '0' ? curMin.substring(1, curMin.length()) : curMin;
            return curMin;
        }
        return viewTime;
    }

    /**
     * 显示一个星期的日期，例如2015-07-01-2015-07-07
     *
     * @param fromDate 开始日期
     * @param toDate   结束日期
     * @return 长度为7的数组，从开始日期起逐日填充，遇到结束日期即停止，其余位置为 null
     */
    public static String[] getWeeks(String fromDate, String toDate) {
        // Example: ("2015-07-01", "2015-07-03") gives [2015-07-01, 2015-07-02, 2015-07-03, null,
        // null, null, null]. toDate is only checked from the second slot on, so an equal fromDate
        // and toDate still yield seven days, as does a toDate that is never reached. If fromDate
        // cannot be parsed, every slot stays null.
        String[] dates = new String[7];
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Calendar cl = Calendar.getInstance();
        try {
            cl.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(fromDate));

            dates[0] = fromDate;
            for (int i = 1; i < 7; i++) {
                cl.add(Calendar.DAY_OF_MONTH, 1);
                String date = dateFormat.format(cl.getTime());
                dates[i] = date;
                if (dates[i].equals(toDate)) {
                    break;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dates;
    }

    /**
     * 获得当前日期 yyyy-MM-dd
     */
    public static String getCurDate() {
        long timestamp = System.currentTimeMillis();
        //表示想要转换的时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //时间戳转换为时间
        Date dateToFormat = new Date(timestamp);
        return sdf.format(dateToFormat);
    }

    /**
     * 获取日期差（天）
     *
     * @param time     起始时间
     * @param datePast 结束时间
     * @param format   时间格式
     * @return 差，解析失败时为 Integer.MAX_VALUE
     */
    public synchronized static int getDate2Date(String time, String datePast, String format) {

        // Both strings are parsed with the same pattern, and the gap is truncated toward zero to
        // whole days; it is positive when datePast is later than time. Example: ("2015-07-01",
        // "2015-07-03") gives 2, and with a time pattern a 36-hour gap gives 1. Any exception,
        // including one from a null argument, returns Integer.MAX_VALUE.
        try {
            //设置转换的日期格式
            sdf.applyPattern(format);
            Date startDate = sdf.parse(time);
            //开始转换
            Date endDate = sdf.parse(datePast);

            long time1 = startDate.getTime();
            long time2 = endDate.getTime();
            //得到两者的毫秒数
            long diff = time2 - time1;
            //将两个日期之间的差距由毫秒换算成天
            long result = diff / (DAY * 1000L);
            LogUtils.d(time + "与" + datePast + " 相差" + result);
            return (int) result;
        } catch (Exception exception) {
            exception.printStackTrace();
            return Integer.MAX_VALUE;
        }
    }

    /**
     * 今天到指定日期（yyyy-MM-dd）的天数差
     */
    public synchronized static int getDate2Today(String time) {
        return getDate2Today(time, FORMAT_DATE);
    }

    public synchronized static int getDate2Today(String time, String format) {
        // Formats today with the same pattern first, so both sides carry the same precision. With
        // FORMAT_DATE the result counts calendar days and is positive for a future date.
        sdf.applyPattern(format);
        String today = sdf.format(new Date());
        return getDate2Date(today, time, format);
    }

    /**
     * Not synchronized itself; the three-argument form it calls takes the class lock.
     */
    public static int getDate2Date(String time, String datePast) {
        return getDate2Date(time, datePast, FORMAT_DATE);
    }

    public synchronized static int getDate2Min(String datePast) {
        // The gap is absolute, so past and future times both give a positive count, truncated to
        // whole minutes: 90 seconds gives 1. The string must match FORMAT_DATE2_TIME. A failed
        // parse returns 0, the same as a time within a minute of now.
        try {
            //设置转换的日期格式
            sdf.applyPattern(FORMAT_DATE2_TIME);
            Date today = new Date();
            //开始转换
            Date past = sdf.parse(datePast);

            long time1 = today.getTime();
            long time2 = past.getTime();
            //得到两者的毫秒数
            long diff = Math.abs(time1 - time2);
            //将两个日期之间的差距由毫秒换算成分钟
            long result = diff / (MINUTE * 1000L);
            LogUtils.d(datePast + "与当前时间 相差" + result);
            return (int) result;
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }
}
