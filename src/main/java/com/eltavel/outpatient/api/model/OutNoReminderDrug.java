/*
 * Maps out_no_reminder_drug: for each tenant and patient, a drug that prescription reminders skip.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 处方不提醒药品
 */
@Data
@TableName("out_no_reminder_drug")
public class OutNoReminderDrug {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private Integer patientId;

    /**
     * Unlike the Integer tenant and patient ids, this id is a String, so matches compare text.
     */
    private String drugId;
}
