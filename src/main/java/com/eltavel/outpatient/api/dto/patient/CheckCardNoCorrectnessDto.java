package com.eltavel.outpatient.api.dto.patient;

import lombok.Data;

/**
 * 证件号码校验参数
 */
@Data
public class CheckCardNoCorrectnessDto {

    /** 姓名 */
    private String name;

    /** 证件号码 */
    private String cardNo;
}
