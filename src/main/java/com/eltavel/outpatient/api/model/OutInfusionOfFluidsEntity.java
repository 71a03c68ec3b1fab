/*
 * Maps out_infusion_of_fluids, one infusion group of a prescription per row. A row moves through
 * infusionStatus from waiting to dispense to ended. Each of the four handling steps (dispense,
 * check, start, end) has its own operator id, operator name and time, so the row keeps who did
 * each step and when.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 门诊输液单记录：一组输液药品，依次配药、核对、开始输液、结束输液
 */
@Data
@TableName("out_infusion_of_fluids")
public class OutInfusionOfFluidsEntity {
    @TableId(type = IdType.AUTO)
    private Integer id;
    private Integer tenantId;
    private String outpatientNo;
    private Integer patientId;
    private String patientName;
    private String prescriptionNo;
    /**
     * Number of the infusion group within prescriptionNo. One prescription can hold several
     * groups, one row each.
     */
    private Integer groupNo;
    private String drugContent;
    private String drugUsage;
    private String frequency;
    private String dripSpeed;
    private String remark;
    /** 0 待配药 1 已配药 2 已核对 3 输液中 4 已结束 */
    private Integer infusionStatus;
    /**
     * Operator triples for dispenser, checker, start and end. Each triple belongs to one
     * infusionStatus step, and a step not yet reached has no value set by this class.
     */
    private Integer dispenserId;
    private String dispenserName;
    private Date dispenseTime;
    private Integer checkerId;
    private String checkerName;
    private Date checkTime;
    private Integer startId;
    private String startName;
    private Date startTime;
    private Integer endId;
    private String endName;
    private Date endTime;
    /** 1 正常 0 删除 */
    private Integer status;
    /**
     * The create and update audit fields are separate from the stage operators above.
     */
    private Integer createId;
    private String createName;
    private Date createTime;
    private Integer updateId;
    private String updateName;
    private Date updateTime;
}
