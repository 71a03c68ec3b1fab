/*
 * Builds a lowercase initials string from mixed Chinese text using pinyin4j. A single shared
 * output format is set once in the static block to lowercase with no tone marks.
 */
package com.eltavel.outpatient.api.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public final class StringPinyinUtil {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    private StringPinyinUtil() {
    }

    /**
     * 取每个汉字拼音的首字母（小写，多音字取第一个读音），如 张三丰 -> zsf；
     * 字母、数字原样保留（字母转小写），其余字符（空白、标点、无拼音的符号）丢弃。null 返回 null。
     */
    public static String toFirstChar(String chinese) {
        if (chinese == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            // Characters below 128 never go to pinyin4j. For example, "A1 张" gives a and 1, drops
            // the space, then adds z from zhang, producing a1z.
            if (c < 128) {
                if (Character.isLetterOrDigit(c)) {
                    sb.append(Character.toLowerCase(c));
                }
                continue;
            }
            try {
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                // A null or empty array, as for symbols without pinyin, adds nothing.
                if (pinyins != null && pinyins.length > 0 && !pinyins[0].isEmpty()) {
                    sb.append(pinyins[0].charAt(0));
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The checked format exception is wrapped in an unchecked one so callers need not
                // declare it.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
