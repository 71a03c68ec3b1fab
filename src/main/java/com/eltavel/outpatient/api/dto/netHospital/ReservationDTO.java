/*
 * Reservation-history filter by tenant, patient, phone and status.
 */
package com.eltavel.outpatient.api.dto.netHospital;

import lombok.Data;

/**
 * 挂号（预约）历史记录查询参数
 */
@Data
public class ReservationDTO {
    private Integer tenantId;

    /** 患者ID */
    private Integer patientId;

    /** 联系电话 */
    private String phone;

    /** 预约状态 */
    private Integer status;
}
