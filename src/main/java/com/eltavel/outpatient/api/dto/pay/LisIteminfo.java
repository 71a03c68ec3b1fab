package com.eltavel.outpatient.api.dto.pay;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 医保检验项目明细
 */
@Data
public class LisIteminfo {

    /** 申请单号 */
    private String appy_no;

    /** 报告单号 */
    private String rpotc_no;

    /** 检查明细项目代码 */
    private String exam_item_detl_code;

    /** 检查明细项目名称 */
    private String exam_item_detl_name;

    /** 检查结果异常标志 */
    private String exam_rslt_abn;

    /** 检查结果（定性） */
    private String exam_rslt_dicm;

    /** 检查结果（定量） */
    private BigDecimal exam_rslt_val;

    /** 参考值 */
    private String ref_val;
}
