package com.eltavel.outpatient.api.vo.netHospital;

import lombok.Data;

/**
 * 药品总量、销售量
 */
@Data
public class DrugStatisticsVo {
    /** 药品总量 */
    private Integer drugNum;

    /** 销售量 */
    private Integer sellNum;
}
