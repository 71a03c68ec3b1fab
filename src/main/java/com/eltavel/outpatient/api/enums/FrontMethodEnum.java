/*
 * Two method codes for the front processor interface, each pairing the code string in value with a
 * readable desc.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 前置机接口方法（out_front_config 的方法编码）
 */
@Getter
@AllArgsConstructor
public enum FrontMethodEnum {

    /** 检验结果查询 */
    LIS_RESULT("lisResult", "检验结果查询"),
    /** 按 HIS 申请单号批量查询检验结果 */
    LIS_RESULT_BY_HISIDS("lisResultByHisIds", "按HIS申请单号查询检验结果");

    private final String value;

    private final String desc;
}
