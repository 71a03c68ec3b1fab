/*
 * Fixes the masking rules for names, phone numbers and ID card numbers, including short and null
 * input.
 */
package com.eltavel.outpatient.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class HyposensitizationUtilTest {

    @Test
    void masksNamePhoneAndCardNo() {
        // 两字名只留姓，三字及以上留首尾
        assertEquals("张*", HyposensitizationUtil.hyposensitizationForName("张三"));
        assertEquals("欧**明", HyposensitizationUtil.hyposensitizationForName("欧阳小明"));
        // The phone keeps the first 3 and last 4 of 11 digits (4 masked). The 18-character card
        // keeps the first 4 and last 4, with 10 masked.
        assertEquals("138****1234", HyposensitizationUtil.hyposensitizationForPhone("13812341234"));
        assertEquals("3201**********1234", HyposensitizationUtil.hyposensitizationForCardNo("320102199001011234"));
        // 太短无法保留首尾时只留首字符；空值原样返回
        assertEquals("1***", HyposensitizationUtil.hyposensitizationForCardNo("1234"));
        assertNull(HyposensitizationUtil.hyposensitizationForPhone(null));
    }
}
