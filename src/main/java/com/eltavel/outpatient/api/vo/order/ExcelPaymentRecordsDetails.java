/*
 * Defines one row of the outpatient flow detail export: the payment method, one text column per
 * fee category, then the payment, visit, patient, amount and cashier columns. Every fee category
 * field starts as "0", so a category that never gets an amount still exports as zero.
 */
package com.eltavel.outpatient.api.vo.order;

import java.math.BigDecimal;
import java.util.Date;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 门诊流水明细导出（各费用类别金额，初始为 0）
 */
@Data
public class ExcelPaymentRecordsDetails {
    /** 支付方式 */
    @ExcelProperty("支付方式")
    private String paymentMethod;

    /** 挂号费 */
    @ExcelProperty("挂号费")
    private String guaHao = "0";

    /** 西药费 */
    @ExcelProperty("西药费")
    private String xiYao = "0";

    /** 中草药费 */
    @ExcelProperty("中草药费")
    private String zhongCaoYao = "0";

    /** 中成药费 */
    @ExcelProperty("中成药费")
    private String zhongChengYao = "0";

    /** 检验费 */
    @ExcelProperty("检验费")
    private String jianYan = "0";

    /** 检查费 */
    @ExcelProperty("检查费")
    private String jianCha = "0";

    /** 治疗费 */
    @ExcelProperty("治疗费")
    private String zhiLiao = "0";

    /** 手术费 */
    @ExcelProperty("手术费")
    private String shouShu = "0";

    /** 麻醉费 */
    @ExcelProperty("麻醉费")
    private String maZui = "0";

    /** 护理费 */
    @ExcelProperty("护理费")
    private String huLi = "0";

    /** 饮食费 */
    @ExcelProperty("饮食费")
    private String yinShi = "0";

    /** 输氧费 */
    @ExcelProperty("输氧费")
    private String shuYang = "0";

    /** 材料费 */
    @ExcelProperty("材料费")
    private String caiLiao = "0";

    /** 巡诊费 */
    @ExcelProperty("巡诊费")
    private String xunZhen = "0";

    /** 其他费 */
    @ExcelProperty("其他费")
    private String qiTa = "0";

    /**
     * No ExcelProperty sets an index, so columns follow the order in which the fields are
     * declared, and moving a field moves its column. actualPayment is the only BigDecimal amount,
     * while the category columns are Strings.
     */
    @ExcelProperty("支付单号")
    private String payOrderNo;

    @ExcelProperty("门诊号")
    private String outpatientNo;

    @ExcelProperty("患者")
    private String patientName;

    @ExcelProperty("实收")
    private BigDecimal actualPayment;

    /**
     * paymentTime has no DateTimeFormat, so the library writes it with its default date rendering.
     */
    @ExcelProperty("支付时间")
    private Date paymentTime;

    @ExcelProperty("收费员")
    private String checkerName;
}
