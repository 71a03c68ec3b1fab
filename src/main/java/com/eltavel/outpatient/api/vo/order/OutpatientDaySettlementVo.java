package com.eltavel.outpatient.api.vo.order;

import com.eltavel.outpatient.api.vo.hsSettlement.TotalHsSettlmentRes;
import lombok.Data;

/**
 * 门诊日结单
 */
@Data
public class OutpatientDaySettlementVo {
    /** 日结单号 */
    private String no;

    /** 结账人ID */
    private Integer checkerId;

    /** 结账人 */
    private String checkerName;

    /** 结算开始时间 */
    private String startTime;

    /** 结算结束时间 */
    private String checkoutTime;

    /** 费用明细 */
    private FeeDetail feeDetail;

    /** 合计 */
    private TotalHsSettlmentRes totalHsSettlmentRes;

    /** 合计-自费 */
    private SelfSettlementRes selfSettlementRes;

    /** 合计-再发票 */
    private TotalSettlementRes totalSettlementRes;

    /** 挂号-人数、收费 */
    private RegCountRes regCountRes;
}
