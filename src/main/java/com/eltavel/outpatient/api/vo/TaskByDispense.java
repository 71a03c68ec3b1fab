package com.eltavel.outpatient.api.vo;

import lombok.Data;

/**
 * 随访任务发药记录
 */
@Data
public class TaskByDispense {
    /** 门诊ID */
    private String opdId;

    /** 门诊号 */
    private String outpatientNo;

    /** 发药时间 */
    private String dispenseDateTime;

    /** 用药结束日期 */
    private String followUpDate;

    /** 用药天数 */
    private Integer medicationDays;
}
