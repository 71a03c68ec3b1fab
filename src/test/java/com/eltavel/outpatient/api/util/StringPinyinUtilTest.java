/*
 * toFirstChar maps each Chinese character to the lowercase initial of its pinyin, keeps letters
 * and digits in lowercase, drops other symbols and returns null for null.
 */
package com.eltavel.outpatient.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class StringPinyinUtilTest {

    @Test
    void takesLowercaseFirstLetterOfEachCharacter() {
        assertEquals("zsf", StringPinyinUtil.toFirstChar("张三丰"));
        // 字母数字保留并转小写，间隔号、空格丢弃
        assertEquals("amt2", StringPinyinUtil.toFirstChar("A 买·提2"));
        assertNull(StringPinyinUtil.toFirstChar(null));
    }
}
