/*
 * Generates random strings and prefixed order numbers. Each number is a two-letter prefix, a
 * 17-digit local-clock timestamp down to milliseconds and six random digits, 25 characters in
 * total.
 */
package com.eltavel.outpatient.api.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ThreadLocalRandom;

/**
 * 随机串与单号生成
 */
public final class UUIDUtils {

    private static final String DIGITS = "0123456789";

    private static final String DIGITS_AND_LETTERS = "0123456789abcdefghijklmnopqrstuvwxyz";

    private static final DateTimeFormatter NO_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");

    private UUIDUtils() {
    }

    /**
     * 生成指定长度的随机串
     *
     * @param length     长度
     * @param numberFlag true 只含数字；false 数字加小写字母
     */
    public static String getRandom(int length, boolean numberFlag) {
        // Each character is drawn uniformly from the chosen table, either 10 digits or 36 digits
        // and lowercase letters. A length of 0 yields an empty string, and a negative length makes
        // the StringBuilder constructor throw.
        String table = numberFlag ? DIGITS : DIGITS_AND_LETTERS;
        ThreadLocalRandom random = ThreadLocalRandom.current();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(table.charAt(random.nextInt(table.length())));
        }
        return sb.toString();
    }

    /**
     * 支付交易流水号：JY + 毫秒时间 + 6 位随机数
     */
    public static String getTransactionNo() {
        return "JY" + timePart() + getRandom(6, true);
    }

    /**
     * 支付单号：ZF + 毫秒时间 + 6 位随机数
     */
    public static String getPayOrderNo() {
        return "ZF" + timePart() + getRandom(6, true);
    }

    /**
     * 结账单号：JZ + 毫秒时间 + 6 位随机数
     */
    public static String getCheckoutNo() {
        return "JZ" + timePart() + getRandom(6, true);
    }

    private static String timePart() {
        // Numbers made in the same millisecond differ only in their six random digits.
        return LocalDateTime.now().format(NO_TIME);
    }
}
