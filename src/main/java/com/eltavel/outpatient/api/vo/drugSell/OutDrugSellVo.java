package com.eltavel.outpatient.api.vo.drugSell;

import lombok.Data;

/**
 * 药品销售列表
 */
@Data
public class OutDrugSellVo {
    /** 患者姓名 */
    private String patientName;

    /** 手机号 */
    private String phone;
}
