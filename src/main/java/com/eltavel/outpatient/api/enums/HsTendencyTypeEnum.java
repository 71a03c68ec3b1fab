/*
 * Chart categories for insurance trends, keyed by TendencyDto.type. Code 0 covers all insured
 * people. Codes 1 to 11 divide them into city, provincial, in-province offsite, out-of-province
 * offsite and retiree groups.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 医保趋势图类型（TendencyDto.type）
 */
@Getter
@AllArgsConstructor
public enum HsTendencyTypeEnum {

    TOTAL_INFO(0, "全部"),
    CITY_WORKER(1, "市职工"),
    CITY_INHABITANT(2, "市居民"),
    PROVINCE_FIRM(3, "省企业"),
    PROVINCE_ORGAN(4, "省机关"),
    IN_PROVINCE_WORKER(5, "省内异地职工"),
    IN_PROVINCE_INHABITANT(6, "省内异地居民"),
    OUT_PROVINCE_WORKER(7, "省外异地职工"),
    OUT_PROVINCE_INHABITANT(8, "省外异地居民"),
    CITY_RETIRE(9, "市离休"),
    PROVINCE_RETIRE(10, "省离休"),
    IN_PROVINCE_RETIRE(11, "省内异地离休");

    private final Integer value;

    private final String desc;
}
