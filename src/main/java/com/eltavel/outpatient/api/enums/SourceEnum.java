/*
 * Order source codes, stored as strings; online ("1") is the only constant.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 订单来源："1" 线上、"2" 线下
 */
@Getter
@AllArgsConstructor
public enum SourceEnum {

    ONLINE("1", "线上");

    private final String value;

    private final String desc;
}
