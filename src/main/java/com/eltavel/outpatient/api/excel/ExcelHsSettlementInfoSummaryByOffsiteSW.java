package com.eltavel.outpatient.api.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 省外异地就医结算汇总导出行
 */
@Data
public class ExcelHsSettlementInfoSummaryByOffsiteSW {

    @ExcelProperty("险种类型")
    private String insutype;

    @ExcelProperty("医疗类别")
    private String medType;

    @ExcelProperty("结算人次")
    private Integer setlCnt;

    @ExcelProperty("医疗费总额")
    private BigDecimal medfeeSumamt;

    @ExcelProperty("全自费金额")
    private BigDecimal fulamtOwnpayAmt;

    @ExcelProperty("符合政策范围金额")
    private BigDecimal inscpScpAmt;

    @ExcelProperty("基金支付总额")
    private BigDecimal fundPaySumamt;

    @ExcelProperty("统筹基金支出")
    private BigDecimal hifpPay;

    @ExcelProperty("大病保险支出")
    private BigDecimal hifmiPay;

    @ExcelProperty("公务员医疗补助")
    private BigDecimal cvlservPay;

    @ExcelProperty("医疗救助支出")
    private BigDecimal mafPay;

    @ExcelProperty("其他基金支出")
    private BigDecimal othPay;

    @ExcelProperty("个人账户支出")
    private BigDecimal acctPay;

    @ExcelProperty("个人账户共济支出")
    private BigDecimal acctMulaidPay;

    @ExcelProperty("个人现金支出")
    private BigDecimal psnCashPay;
}
