/*
 * Static date helpers. They format and parse java.util.Date with SimpleDateFormat, and do calendar
 * arithmetic (inclusive day counts, day and year shifts, month bounds) through
 * java.time.LocalDate. Every format and parse builds its own SimpleDateFormat, so no formatter
 * instance is shared between threads. Formatting, LocalDate.now() and the Date-to-LocalDate
 * conversion all use the JVM default time zone.
 */
package com.eltavel.outpatient.api.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。日期串格式：完整 yyyy-MM-dd HH:mm:ss，简单 yyyy-MM-dd
 */
public final class DateUtils {

    private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final String SIMPLE_PATTERN = "yyyy-MM-dd";

    private DateUtils() {
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * 当前时间按 pattern 格式化，如 yyMMdd
     */
    public static String getCurrentDate(String pattern) {
        // pattern must be a valid SimpleDateFormat pattern, or the SimpleDateFormat constructor
        // throws IllegalArgumentException.
        return dateFormat(new Date(), pattern);
    }

    /**
     * 当前时间，yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateToString() {
        return dateFormat(new Date(), FULL_PATTERN);
    }

    /**
     * 前一天，yyyy-MM-dd
     */
    public static String getPreDate() {
        // LocalDate.toString gives ISO yyyy-MM-dd; on the first day of a month this returns the
        // last day of the previous month.
        return LocalDate.now().minusDays(1).toString();
    }

    public static String dateFormat(Date date, String pattern) {
        // A null date yields null instead of throwing, so callers can pass optional fields
        // straight through.
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String dateToFullString(Date date) {
        return dateFormat(date, FULL_PATTERN);
    }

    /**
     * yyyy年MM月dd日
     */
    public static String dateToYMDString(Date date) {
        return dateFormat(date, "yyyy年MM月dd日");
    }

    /**
     * 按 pattern 解析；null/空串返回 null，格式不符抛 IllegalArgumentException
     */
    public static Date strToDate(String str, String pattern) {
        if (str == null || str.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Strict parsing makes impossible values such as month 13 or day 32 fail instead of
        // rolling into a later date.
        format.setLenient(false);
        try {
            // DateFormat.parse(String) reads from the start and ignores trailing text, so a full
            // date-time string parsed with the simple pattern still succeeds, and its time is
            // dropped.
            return format.parse(str.trim());
        } catch (ParseException e) {
            // ParseException is wrapped in an unchecked exception with the cause kept, so callers
            // need no try block but still see the bad input and the expected pattern.
            throw new IllegalArgumentException("日期格式错误：" + str + "，应为 " + pattern, e);
        }
    }

    /**
     * 同 {@link #strToDate(String, String)}
     */
    public static Date stringTimeToDate(String str, String pattern) {
        return strToDate(str, pattern);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss
     */
    public static Date stringToFullDate(String str) {
        return strToDate(str, FULL_PATTERN);
    }

    /**
     * 取日期时间串的日期部分：2024-05-01 10:20:30 -> 2024-05-01
     */
    public static String stringToSimpleDate(String str) {
        if (str == null || str.trim().isEmpty()) {
            // Unlike strToDate, null or blank input is returned as is, so a blank string stays
            // blank instead of becoming null.
            return str;
        }
        String value = str.trim();
        // Takes at most the first 10 characters, parses them strictly and formats them again; a
        // short or malformed date part throws IllegalArgumentException from strToDate.
        return dateFormat(strToDate(value.substring(0, Math.min(10, value.length())), SIMPLE_PATTERN), SIMPLE_PATTERN);
    }

    /**
     * 给定时间后一小时
     */
    public static Date afterOneHourToNowDate(Date date) {
        // Adds 3,600,000 ms; a null date throws NullPointerException.
        return new Date(date.getTime() + 60L * 60 * 1000);
    }

    /**
     * end 与 start 相差的毫秒数（end 早于 start 时为负），用作延迟消息的延迟时间
     */
    public static long differFrom(Date start, Date end) {
        // For example, start at 10:00 and end at 10:30 give 1,800,000; either argument null throws
        // NullPointerException.
        return end.getTime() - start.getTime();
    }

    /**
     * 区间 [begin, end] 包含的天数（首尾都算）：同一天为 1。
     * 与 {@link #getMoveDays} 配合求“上一周期”：begin、end 各前移该天数即得紧邻的等长区间。
     */
    public static Long computedDiffDays(Date begin, Date end) {
        // Converting to LocalDate drops the time of day, so 23:59 on one day to 00:01 on the next
        // counts as 2 days.
        LocalDate b = toLocalDate(begin);
        LocalDate e = toLocalDate(end);
        // The +1 makes the count inclusive: the 3rd to the 5th gives 2 + 1 = 3; an end one day
        // before begin gives 0.
        return ChronoUnit.DAYS.between(b, e) + 1;
    }

    /**
     * date 按 direction（1 向后、-1 向前）移动 days 天，返回 yyyy-MM-dd
     */
    public static String getMoveDays(Date date, int days, int direction) {
        // The cast to long happens before the multiply, so the product is computed in long; for
        // example, days 7 with direction -1 moves a week back.
        return toLocalDate(date).plusDays((long) days * direction).toString();
    }

    /**
     * 日期串按 direction（1 向后、-1 向前）移动 years 年；只改日期部分（前 10 位 yyyy-MM-dd），其后的时间原样保留。
     * 2 月 29 日移到平年为 2 月 28 日。
     */
    public static String getMoveYear(String date, int years, int direction) {
        // null input, or input under 10 characters after trimming, is returned unchanged and
        // untrimmed.
        if (date == null || date.trim().length() < 10) {
            return date;
        }
        String value = date.trim();
        // LocalDate.parse needs strict ISO yyyy-MM-dd, so a first part in another form throws
        // DateTimeParseException, not the IllegalArgumentException that strToDate throws.
        LocalDate moved = LocalDate.parse(value.substring(0, 10)).plusYears((long) years * direction);
        // Whatever followed the first 10 characters, such as " 10:20:30", is appended unchanged.
        return moved + value.substring(10);
    }

    /**
     * 某年某月第一天，yyyy-MM-dd
     */
    public static String getFirstDay(int year, int month) {
        // YearMonth.of throws DateTimeException when month is outside 1 to 12.
        return YearMonth.of(year, month).atDay(1).toString();
    }

    /**
     * 某年某月最后一天，yyyy-MM-dd
     */
    public static String getLastDay(int year, int month) {
        // atEndOfMonth accounts for month length and leap years, so February gives the 29th in a
        // leap year and the 28th otherwise.
        return YearMonth.of(year, month).atEndOfMonth().toString();
    }

    private static LocalDate toLocalDate(Date date) {
        // Calendar.getInstance uses the default time zone and locale, and Calendar.MONTH is
        // 0-based, hence the +1 below; a null date throws NullPointerException.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }
}
