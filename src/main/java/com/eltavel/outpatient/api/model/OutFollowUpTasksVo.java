/*
 * Plain Lombok data holder carrying the drug list of a follow-up task; it maps to no table.
 */
package com.eltavel.outpatient.api.model;

import com.eltavel.outpatient.api.vo.prescription.WesternMedicineDrugsVo;

import java.util.List;

import lombok.Data;

/**
 * 随访任务详情
 */
@Data
public class OutFollowUpTasksVo {

    private List<WesternMedicineDrugsVo> drugList;
}
