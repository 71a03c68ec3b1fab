/*
 * getBirAgeSex parses 18- and 15-digit ID numbers into birthday, age and sexCode strings, and
 * returns empty strings for input it cannot parse.
 */
package com.eltavel.outpatient.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.Period;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StringUtilTest {

    @Test
    void readsBirthdayAgeAndSexFromIdCard() {
        Map<String, String> male = StringUtil.getBirAgeSex("320102199001011234");
        assertEquals("1990-01-01", male.get("birthday"));
        assertEquals("1", male.get("sexCode"));
        // Age depends on today's date, so the expected value is computed the same way rather than
        // hard-coded. In the 18-digit number the 17th digit, 3, is odd, which yields sexCode "1".
        assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears()), male.get("age"));
        // 15 位旧号：19 + 6 位生日，末位定性别（偶数为女）
        Map<String, String> female = StringUtil.getBirAgeSex("320102850203122");
        assertEquals("1985-02-03", female.get("birthday"));
        assertEquals("2", female.get("sexCode"));
        // 无法解析：各值为空串
        assertEquals("", StringUtil.getBirAgeSex("12345").get("age"));
    }
}
