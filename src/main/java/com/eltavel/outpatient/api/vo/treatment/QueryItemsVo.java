package com.eltavel.outpatient.api.vo.treatment;

import lombok.Data;

/**
 * 诊疗项目
 */
@Data
public class QueryItemsVo {
    /** 支付状态 */
    private Integer paymentStatus;

    /** 支付状态描述 */
    private String paymentStatusStr;

    /** 患者性别 */
    private String patientSex;
}
