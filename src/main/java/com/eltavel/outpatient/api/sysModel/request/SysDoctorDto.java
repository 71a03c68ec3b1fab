package com.eltavel.outpatient.api.sysModel.request;

import lombok.Data;

/**
 * 医生查询条件（sys-service）
 */
@Data
public class SysDoctorDto {

    /** 医生（用户）ID */
    private Integer id;
}
