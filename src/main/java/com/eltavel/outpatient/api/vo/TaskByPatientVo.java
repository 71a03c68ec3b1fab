package com.eltavel.outpatient.api.vo;

import lombok.Data;

import java.util.List;

/**
 * 随访任务（按患者）
 */
@Data
public class TaskByPatientVo {
    /** 用户ID */
    private Integer userId;

    /** 就诊人ID */
    private Integer patientId;

    /** 用药结束前天数 */
    private Integer beforeEnd;

    /** 用药结束后天数 */
    private Integer afterEnd;

    /** 用药结束后超期天数 */
    private Integer afterEndOver;

    /** 药品 */
    private List<TaskByDrugVo> drugVos;
}
