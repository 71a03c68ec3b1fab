package com.eltavel.outpatient.api.dto.pay;

import lombok.Data;

/**
 * 医保检验报告信息
 */
@Data
public class Labinfo {

    /** 申请科室代码 */
    private String appy_dept_code;

    /** 申请单号 */
    private String appy_no;

    /** 报告单号 */
    private String rpotc_no;

    /** 开单医生代码 */
    private String bilg_dr_codg;

    /** 开单医生姓名 */
    private String bilg_dr_name;

    /** 检查项目代码 */
    private String exam_item_code;

    /** 检查项目名称 */
    private String exam_item_name;

    /** 院内检查项目代码 */
    private String inhosp_exam_item_code;

    /** 院内检查项目名称 */
    private String inhosp_exam_item_name;

    /** 就诊ID */
    private String mdtrt_id;

    /** 就诊流水号 */
    private String mdtrt_sn;

    /** 人员编号 */
    private String psn_no;

    /** 报告医师 */
    private String rpot_doc;

    /** 报告日期 */
    private String rpt_date;

    /** 有效标志 */
    private String vali_flag;
}
