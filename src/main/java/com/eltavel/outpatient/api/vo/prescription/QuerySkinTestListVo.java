package com.eltavel.outpatient.api.vo.prescription;

import lombok.Data;

/**
 * 皮试列表
 */
@Data
public class QuerySkinTestListVo {
    /** 患者姓名 */
    private String patientName;
}
