package com.eltavel.outpatient.api.vo.doctorRegFee;

import lombok.Data;

/**
 * 医生挂号费配置
 */
@Data
public class DoctorRegFeeVo {
    /** 医生ID */
    private Integer id;

    /** 首诊（肿瘤）门诊类型ID */
    private Integer firstTumorId;

    /** 首诊（慢病）门诊类型ID */
    private Integer firstChronicId;

    /** 复诊门诊类型ID */
    private Integer repeatId;
}
