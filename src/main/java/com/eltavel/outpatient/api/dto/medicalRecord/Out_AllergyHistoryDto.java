package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 过敏史（健康档案 allergy_history JSON 数组的元素）
 */
@Data
public class Out_AllergyHistoryDto {
    /** 过敏项名称 */
    private String allergicName;
    /** 过敏类型（药物、食物……） */
    private String allergicType;
}
