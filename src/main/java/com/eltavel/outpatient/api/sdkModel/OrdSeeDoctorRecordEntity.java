package com.eltavel.outpatient.api.sdkModel;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 外部 HIS 就诊记录（定时推送，写入门诊历史记录）
 */
@Data
public class OrdSeeDoctorRecordEntity {

    /** 门诊号（就诊卡号） */
    private String cardNo;

    /** 患者姓名 */
    private String patientName;

    /** 手机号 */
    private String tel;

    /** 性别 */
    private String sexName;

    /** 年龄 */
    private String age;

    /** 身份证号 */
    private String idenNo;

    /** 就诊科室 */
    private String seeDeptNm;

    /** 就诊医师 */
    private String seeDoctNm;

    /** 就诊时间 */
    private Date seeDate;

    /** 消费金额 */
    private BigDecimal totCost;

    /** 诊断代码1 */
    private String diagCode1;

    /** 诊断名称1 */
    private String diagName1;

    /** 处置意见 */
    private String treatment;

    /** 状态 0 有效 其他无效 */
    private String status;

    /** 个人险种参保编码 */
    private String mcardNo;

    /** 职业 */
    private String profName;

    /** 诊断代码2 */
    private String diagCode2;

    /** 诊断名称2 */
    private String diagName2;

    /** 主诉 */
    private String hostTell;

    /** 现病史 */
    private String currentIllness;

    /** 既往史 */
    private String anamnesis;

    /** 过敏史 */
    private String allergen;

    /** 体格检查 */
    private String checkBody;

    /** 婚姻状况 1 已婚 */
    private String marri;

    /** 住所地址 */
    private String homeAdd;

    /** 采史人（联系人） */
    private String tellOwnerName;

    /** 有无过敏 1 是 */
    private String allergenFlag;

    /** 备注 */
    private String remark;
}
