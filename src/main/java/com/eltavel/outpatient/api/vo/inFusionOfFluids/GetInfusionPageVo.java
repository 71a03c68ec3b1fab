/*
 * One infusion order row with drug content, usage, frequency and drip speed, plus who moved it
 * through each stage and when.
 */
package com.eltavel.outpatient.api.vo.inFusionOfFluids;

import java.util.Date;

import lombok.Data;

/**
 * 门诊输液单记录
 */
@Data
public class GetInfusionPageVo {
    private Integer id;
    private String outpatientNo;
    private Integer patientId;
    private String patientName;
    private String prescriptionNo;
    private Integer groupNo;
    private String drugContent;
    private String drugUsage;
    private String frequency;
    private String dripSpeed;
    private String remark;
    /** 0 待配药 1 已配药 2 已核对 3 输液中 4 已结束 */
    private Integer infusionStatus;
    private String infusionStatusName;
    /**
     * These name and time pairs follow the status order: dispensing, checking, starting and
     * ending.
     */
    private String dispenserName;
    private Date dispenseTime;
    private String checkerName;
    private Date checkTime;
    private String startName;
    private Date startTime;
    private String endName;
    private Date endTime;
    private String createName;
    private Date createTime;
}
