package com.eltavel.outpatient.api.vo.hsSettlement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 按部门统计的医保结算次数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ExportHsSettlementByDept {
    /** 部门 */
    private String deptName;

    /** 电子医保结算次数 */
    private Integer elecHsCount;

    /** 结算总次数 */
    private Integer hsCount;

    /** 电子医保结算率 */
    private String elecHsRate;
}
