package com.eltavel.outpatient.api.hsModel;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 医保人员基本信息（【1101】人员信息获取 输出 baseinfo）
 */
@Data
public class BaseinfoEntity {

    /** 人员编号 */
    private String psn_no;

    /** 人员姓名 */
    private String psn_name;

    /** 年龄 */
    private BigDecimal age;

    /** 性别 */
    private String gend;

    /** 出生日期 */
    private String brdy;

    /** 证件号码 */
    private String certno;
}
