/*
 * One row of the patient archive export. EasyExcel writes each field as a column under its Chinese
 * header, in declared order; age is the only numeric column.
 */
package com.eltavel.outpatient.api.vo.patient;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * 患者档案导出行
 */
@Data
public class ExportPatientInfoVo {

    @ExcelProperty("病历号")
    private String medicalRecordNo;

    @ExcelProperty("姓名")
    private String name;

    @ExcelProperty("性别")
    private String sex;

    @ExcelProperty("年龄")
    private Integer age;

    @ExcelProperty("证件号码")
    private String cardNo;

    @ExcelProperty("手机号")
    private String phone;

    @ExcelProperty("住址")
    private String address;

    @ExcelProperty("慢病")
    private String chronicDisease;
}
