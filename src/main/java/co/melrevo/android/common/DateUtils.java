/*
 * Formats the current date and time in the server's text format, and turns server timestamps into
 * short labels for lists. Each call builds its own SimpleDateFormat, so no formatter object is
 * shared between calls or threads.
 */
package co.melrevo.android.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    // 服务器时间格式
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前日期，用作上传文件的目录名，如 2015-06-01
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间，格式同服务器时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).format(new Date());
    }

    /**
     * 列表显示的时间：今天 HH:mm / 昨天 HH:mm / 今年 MM-dd HH:mm / yyyy-MM-dd
     * 无法解析时原样返回，null 返回 ""
     */
    public static String getTime(String serverTime) {
        if (StringUtils.isBlank(serverTime)) {
            return "";
        }
        Date date;
        try {
            // The text is trimmed before parsing. Text that does not match the pattern is returned
            // unchanged by the catch below.
            date = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(serverTime.trim());
        } catch (ParseException e) {
            return serverTime;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        // The year check must come first because DAY_OF_YEAR restarts every January. For
        // 2015-12-31 against 2016-01-01 the day difference would be 1 - 365 = -364, so dates from
        // another year show only yyyy-MM-dd.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        }
        // Example: now is day 152 and then is day 151, which gives 1 and the label "昨天 14:05". A
        // later time in the same year gives a negative value and falls through to MM-dd HH:mm.
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return "今天 " + hm;
        } else if (days == 1) {
            return "昨天 " + hm;
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
