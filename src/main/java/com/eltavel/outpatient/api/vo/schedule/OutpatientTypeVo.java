package com.eltavel.outpatient.api.vo.schedule;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 医生可挂号的门诊类型
 */
@Data
public class OutpatientTypeVo {
    /** 门诊类型编码 */
    private String outpatientType;

    /** 门诊类型名称 */
    private String outpatientTypeName;

    /** 挂号费 */
    private BigDecimal regFee;
}
