package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 药品类型校验参数
 */
@Data
public class CheckDrugTypeDto {
    private Integer tenantId;
}
