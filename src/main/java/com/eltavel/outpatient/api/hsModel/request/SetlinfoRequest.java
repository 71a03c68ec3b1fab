package com.eltavel.outpatient.api.hsModel.request;

import lombok.Data;

/**
 * 【4101A】医疗保障基金结算清单信息上传 入参
 */
@Data
public class SetlinfoRequest {

    /** 租户 */
    private Integer tenantId;

    /** 经办人 */
    private String opter;

    /** 经办人姓名 */
    private String opter_name;

    /** 经办人类别 */
    private String opter_type;

    /** 签到编号 */
    private String sign_no;

    /** 人员编号 */
    private String psn_no;

    /** 就诊ID */
    private String mdtrt_id;

    /** 结算ID */
    private String setl_id;

    /** 医保编号 */
    private String hi_no;

    /** 病案号 */
    private String medcasno;

    /** 申报时间 */
    private String dcla_time;

    /** 国籍 */
    private String ntly;

    /** 职业 */
    private String prfs;

    /** 现住址 */
    private String curr_addr;

    /** 单位名称 */
    private String emp_name;

    /** 单位地址 */
    private String emp_addr;

    /** 单位电话 */
    private String emp_tel;

    /** 邮编 */
    private String poscode;

    /** 联系人姓名 */
    private String coner_name;

    /** 与患者关系 */
    private String patn_rlts;

    /** 联系人地址 */
    private String coner_addr;

    /** 联系人电话 */
    private String coner_tel;

    /** 新生儿入院类型 */
    private String nwb_adm_type;

    /** 多新生儿出生体重 */
    private String mul_nwb_bir_wt;

    /** 多新生儿入院体重 */
    private String mul_nwb_adm_wt;

    /** 门诊慢特病诊断科别 */
    private String opsp_diag_caty;

    /** 门诊慢特病就诊日期 */
    private String opsp_mdtrt_date;

    /** 入院途径 */
    private String adm_way;

    /** 治疗类别 */
    private String trt_type;

    /** 入院时间 */
    private String adm_time;

    /** 转科科别 */
    private String refldept_dept;

    /** 出院科别 */
    private String dscg_caty;

    /** 门（急）诊西医诊断 */
    private String otp_wm_dise;

    /** 西医诊断疾病代码 */
    private String wm_dise_code;

    /** 门（急）诊中医诊断 */
    private String otp_tcm_dise;

    /** 中医诊断代码 */
    private String tcm_dise_code;

    /** 呼吸机使用时长 */
    private String vent_used_dura;

    /** 颅脑损伤患者入院前昏迷时长 */
    private String pwcry_bfadm_coma_dura;

    /** 颅脑损伤患者入院后昏迷时长 */
    private String pwcry_afadm_coma_dura;

    /** 离院方式 */
    private String dscg_way;

    /** 拟接收机构名称 */
    private String acp_medins_name;

    /** 拟接收机构代码 */
    private String acp_optins_code;

    /** 票据代码 */
    private String bill_code;

    /** 票据号码 */
    private String bill_no;

    /** 业务流水号 */
    private String biz_sn;

    /** 出院31天内再住院计划标志 */
    private String days_rinp_flag_31;

    /** 出院31天内再住院计划目的 */
    private String days_rinp_pup_31;

    /** 主诊医师代码 */
    private String chfpdr_code;

    /** 结算开始日期 */
    private String setl_begn_date;

    /** 结算结束日期 */
    private String setl_end_date;

    /** 医疗机构填报部门 */
    private String medins_fill_dept;

    /** 医疗机构填报人 */
    private String medins_fill_psn;

    /** 责任护士代码 */
    private String resp_nurs_code;

    /** 统计类别 */
    private String stas_type;

    /** 医保支付方式 */
    private String hi_paymtd;
}
