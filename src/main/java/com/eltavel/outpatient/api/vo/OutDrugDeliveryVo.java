package com.eltavel.outpatient.api.vo;

import lombok.Data;

/**
 * 药品配送列表
 */
@Data
public class OutDrugDeliveryVo {
    /** 患者姓名 */
    private String patientName;

    /** 手机号 */
    private String patientPhone;
}
