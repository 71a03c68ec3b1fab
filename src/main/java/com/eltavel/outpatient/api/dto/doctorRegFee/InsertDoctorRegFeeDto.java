/*
 * Saves a doctor's registration fees as three ids, one each for first tumor, first chronic and
 * repeat visits, along with tenant and operator.
 */
package com.eltavel.outpatient.api.dto.doctorRegFee;

import lombok.Data;

/**
 * 医生挂号费保存参数
 */
@Data
public class InsertDoctorRegFeeDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    private Integer doctorId;

    private Integer firstTumorId;

    private Integer firstChronicId;

    private Integer repeatId;
}
