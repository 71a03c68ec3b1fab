package com.eltavel.outpatient.api.hsModel.respones;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 【3201】医药机构费用结算对总账 返回（并带回本地汇总数据）
 */
@Data
public class ReconciliationTotalResponse {

    /** 结算经办机构 */
    private String setlOptins;
    /** 对账结果（0 平，1 不平） */
    private String stmtRslt;
    /** 对账结果说明 */
    private String stmtRsltDscr;
    /** 对账开始日期 */
    private String startDate;

    /** 对账结束日期 */
    private String endDate;

    /** 清算类别 */
    private String clrType;

    /** 险种类型（本地汇总拷贝） */
    private String insutype;

    /** 医疗费总额（本地汇总拷贝） */
    private BigDecimal medfeeSumamt;

    /** 基金支付总额（本地汇总拷贝） */
    private BigDecimal fundPaySumamt;

    /** 个人账户支出（本地汇总拷贝） */
    private BigDecimal acctPay;

    /** 定点医药机构结算笔数（本地汇总拷贝） */
    private Integer fixmedinsSetlCnt;
}
