/*
 * Patient creation data holding name, phone, card type and number, sex, age and image URLs in one
 * string, plus tenant and user.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 患者建档参数
 */
@Data
public class PatientInfoDto {
    private Integer tenantId;

    private Integer userId;

    private String userName;

    private String name;

    private String phone;

    private String cardType;

    private String cardNo;

    private String sex;

    private Integer age;

    private String imgUrls;
}
