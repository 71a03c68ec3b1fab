/*
 * Province-level insured-area code kept as a String, unlike the Integer values in HsAreaCityEnum.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 省医保参保地区划
 */
@Getter
@AllArgsConstructor
public enum ProvInsuplcAdmdvsEnum {

    /** 江西省本级 */
    JX_PROV("369900", "江西省本级");

    private final String value;

    private final String desc;
}
