package com.eltavel.outpatient.api.dto.selfHelp;

import lombok.Data;

/**
 * 自助机患者信息查询参数
 */
@Data
public class PatientInfoDTO {

    /** 卡类型 */
    private String cardType;
}
