package com.eltavel.outpatient.api.vo.pending;

import lombok.Data;

import java.util.List;

/**
 * 欠费还款记录
 */
@Data
public class QueryRepaymentRecordsVo {
    /** 支付方式 */
    private List<FeeItems> paymentMethod;
}
