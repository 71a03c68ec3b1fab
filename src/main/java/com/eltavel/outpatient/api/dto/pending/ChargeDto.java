package com.eltavel.outpatient.api.dto.pending;

import com.eltavel.outpatient.api.vo.pending.FeeItems;
import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * 挂账收费参数
 */
@Data
public class ChargeDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 项目编码 */
    private String projectNo;

    /** 费用项目 */
    private List<FeeItems> feeItemsList;

    /** 实际优惠金额 */
    private BigDecimal actualPreferentialPayment;

    /** 备注 */
    private String remark;
}
