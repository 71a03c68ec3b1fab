package com.eltavel.outpatient.api.vo.prescription;

import lombok.Data;

/**
 * 门诊发药数量（本药房已缴费处方，按发药状态计数）
 */
@Data
public class QueryOutpatientDispensedVo {
    /** 待发药 */
    private Integer toBeDispensed;
    /** 已发药 */
    private Integer dispensed;
    /** 已退药 */
    private Integer withdrawn;
}
