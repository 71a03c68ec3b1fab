package com.eltavel.outpatient.api.vo.prescription;

import lombok.Data;

/**
 * 西药处方药品
 */
@Data
public class WesternMedicineDrugsVo {
    /** 药品编码 */
    private String drugNo;

    /** 用药结束时间 */
    private String endTime;

    /** 备注 */
    private String remark;

    /** 累计用药天数 */
    private String totalMedicationDays;
}
