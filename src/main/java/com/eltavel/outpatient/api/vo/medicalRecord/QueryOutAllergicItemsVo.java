/*
 * Represents one allergy entry for a patient: its row id, the allergen name and the category.
 */
package com.eltavel.outpatient.api.vo.medicalRecord;

import lombok.Data;

/**
 * 过敏信息（out_allergic_items）
 */
@Data
public class QueryOutAllergicItemsVo {
    private Integer id;
    /** 过敏项名称 */
    private String allergicName;
    /** 过敏类型（药物、食物……） */
    private String allergicType;
}
