package com.eltavel.outpatient.api.vo.lisResult;

import lombok.Data;

/**
 * LIS 检查检验诊疗项目
 */
@Data
public class QueryTreatmentItemVo {
    /** HIS 申请单号 */
    private String hisId;

    /** 门诊号 */
    private String outpatientNo;

    /** 科室ID */
    private Integer deptId;

    /** 医生ID */
    private Integer doctorId;

    /** 患者ID */
    private Integer patientId;

    /** 诊疗项目ID */
    private Integer treatmentItemId;
    /** 诊疗项目名称 */
    private String treatmentName;

    /** 支付时间 */
    private String paymentTime;

    /** 是否已有检验结果（1 是） */
    private String resultFlag;
}
