package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 门诊数据状态：0 删除、1 正常（订单/处方药品等 status 列；处方药品也按 "1" 查询正常数据）
 */
@Getter
@AllArgsConstructor
public enum OutpatientDataStatusEnum {

    NORMAL(1, "正常");

    private final Integer value;

    private final String desc;

    /**
     * 字符型 status 列使用
     */
    public String getStringValue() {
        return String.valueOf(value);
    }
}
