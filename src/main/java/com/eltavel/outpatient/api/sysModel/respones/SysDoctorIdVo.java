package com.eltavel.outpatient.api.sysModel.respones;

import lombok.Data;

/**
 * 医生信息（sys-service）
 */
@Data
public class SysDoctorIdVo {

    /** 职务（"0" 医生） */
    private String duties;

    /** 医保医师编码 */
    private String hsCode;
}
