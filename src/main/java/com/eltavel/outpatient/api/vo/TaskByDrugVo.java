package com.eltavel.outpatient.api.vo;

import lombok.Data;

import java.util.List;

/**
 * 随访任务（按药品）
 */
@Data
public class TaskByDrugVo {
    /** 药品编码 */
    private String drugNo;

    /** 药品名称 */
    private String drugName;

    /** 发药记录 */
    private List<TaskByDispense> dispenseList;
}
