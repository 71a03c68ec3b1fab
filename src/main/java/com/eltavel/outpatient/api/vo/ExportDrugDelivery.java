package com.eltavel.outpatient.api.vo;

import lombok.Data;

/**
 * 药品配送导出记录
 */
@Data
public class ExportDrugDelivery {
    /** 开药日期 */
    private String openTime;

    /** 姓名 */
    private String patientName;

    /** 手机号码 */
    private String patientPhone;

    /** 身份证号码 */
    private String patientCardNo;

    /** 配送地址 */
    private String deliveryAddress;

    /** 路线 */
    private String route;

    /** 药品名称 */
    private String name;

    /** 药品编码 */
    private String thirdCode;

    /** 配送数量 */
    private Integer deliveryNum;

    /** 备注 */
    private String remark;
}
