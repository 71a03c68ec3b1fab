/*
 * Null-tolerant string checks plus an ID-number parser that takes the birth date, age and sex from
 * fixed positions. The parser always returns all three keys as empty strings and fills them only
 * after the length, date and sex-digit checks all pass.
 */
package com.eltavel.outpatient.api.util;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 字符串工具
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * null、空串或只含空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 从身份证号（18 位或 15 位）解析出生日期、年龄、性别。
     * 返回键：birthday（yyyy-MM-dd）、age（周岁）、sexCode（"1" 男、"2" 女）；号码无法解析时各值为空串。
     */
    public static Map<String, String> getBirAgeSex(String cardNo) {
        Map<String, String> result = new HashMap<>(4);
        result.put("birthday", "");
        result.put("age", "");
        result.put("sexCode", "");
        if (isBlank(cardNo)) {
            return result;
        }
        String no = cardNo.trim();
        String birth;
        char sexDigit;
        if (no.length() == 18) {
            birth = no.substring(6, 14);
            // For 18 characters, the birth date sits at indexes 6 to 13 and the sex digit at index
            // 16.
            sexDigit = no.charAt(16);
        } else if (no.length() == 15) {
            // A 15-character number has only a two-digit year, which is taken to be 19xx. Its sex
            // digit is the last character.
            birth = "19" + no.substring(6, 12);
            sexDigit = no.charAt(14);
        } else {
            return result;
        }
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return result;
        }
        if (!Character.isDigit(sexDigit)) {
            return result;
        }
        result.put("birthday", birthday.toString());
        // Age is full years from the birth date to the current date, so it stays one lower until
        // this year's birthday has passed.
        result.put("age", String.valueOf(Period.between(birthday, LocalDate.now()).getYears()));
        // An odd sex digit gives "1" and an even one gives "2"; for example, 3 gives "1" and 0
        // gives "2".
        result.put("sexCode", (sexDigit - '0') % 2 == 1 ? "1" : "2");
        return result;
    }
}
