/*
 * Masks personal data by keeping a few leading and trailing characters and replacing the rest with
 * asterisks. The three public methods differ only in how many characters they keep, and each
 * delegates to mask, which also trims the value first.
 */
package com.eltavel.outpatient.api.util;

/**
 * 敏感信息脱敏：姓名保留首尾字（两字名保留姓），手机号保留前 3 后 4 位，证件号保留前 4 后 4 位，其余替换为 *。
 * 空值原样返回；过短、无法保留首尾的值只保留首字符。
 */
public final class HyposensitizationUtil {

    private HyposensitizationUtil() {
    }

    /**
     * 张三 -> 张*，张小三 -> 张*三，欧阳小明 -> 欧**明
     */
    public static String hyposensitizationForName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return name;
        }
        String value = name.trim();
        // A two-character name keeps just the first character, because keeping one at each end
        // would leave nothing to mask.
        if (value.length() == 2) {
            return mask(value, 1, 0);
        }
        return mask(value, 1, 1);
    }

    /**
     * 13812341234 -> 138****1234
     */
    public static String hyposensitizationForPhone(String phone) {
        return mask(phone, 3, 4);
    }

    /**
     * 320102199001011234 -> 3201**********1234
     */
    public static String hyposensitizationForCardNo(String cardNo) {
        return mask(cardNo, 4, 4);
    }

    private static String mask(String value, int head, int tail) {
        if (value == null || value.trim().isEmpty()) {
            return value;
        }
        String v = value.trim();
        int len = v.length();
        // Values no longer than head plus tail keep only their first character. For 1234567 with 3
        // and 4, len 7 gives head 1 and tail 0, so the result is 1******. A single character gets
        // head 0 and becomes *.
        if (len <= head + tail) {
            head = Math.min(1, len - 1);
            tail = 0;
        }
        StringBuilder sb = new StringBuilder(len);
        sb.append(v, 0, head);
        for (int i = head; i < len - tail; i++) {
            sb.append('*');
        }
        sb.append(v, len - tail, len);
        return sb.toString();
    }
}
