package com.eltavel.outpatient.api.dto.pending;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 挂账记录开票信息
 */
@Data
public class UpdateSigning {

    /** 挂账记录ID */
    private Integer id;

    /** 开票状态 */
    private Integer invoicingStatus;

    /** 开票金额 */
    private BigDecimal invoicingAmount;

    /** 开票时间 */
    private Date invoicingTime;
}
