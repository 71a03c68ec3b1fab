/*
 * Maps Jiangxi insured-area division codes to names: eleven cities plus the province level.
 * getLabelByValue scans the constants in order and returns the label of the first code that
 * matches.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 江西省医保参保地区划（insuplc_admdvs）
 */
@Getter
@AllArgsConstructor
public enum HsAreaCityEnum {

    NANCHANG(360100, "南昌市"),
    JINGDEZHEN(360200, "景德镇市"),
    PINGXIANG(360300, "萍乡市"),
    JIUJIANG(360400, "九江市"),
    XINYU(360500, "新余市"),
    YINGTAN(360600, "鹰潭市"),
    GANZHOU(360700, "赣州市"),
    JIAN(360800, "吉安市"),
    YICHUN(360900, "宜春市"),
    FUZHOU(361000, "抚州市"),
    SHANGRAO(361100, "上饶市"),
    /** 江西省本级（同 ProvInsuplcAdmdvsEnum.JX_PROV） */
    PROVINCE(369900, "江西省本级");

    private final Integer value;

    private final String label;

    /**
     * 按区划代码取名称，找不到返回 null
     */
    public static String getLabelByValue(Integer value) {
        // Integer.equals compares by value, so a boxed 360100 from any source finds 南昌市. Null, or
        // an unlisted code such as 360000, falls through and returns null.
        for (HsAreaCityEnum e : values()) {
            if (e.value.equals(value)) {
                return e.label;
            }
        }
        return null;
    }
}
