/*
 * Row of the outpatient log, one per visit, with the patient's details, department, doctor,
 * diagnosis and whether it was a first or return visit. The ExcelProperty headers let the same
 * objects be exported as spreadsheet columns.
 */
package com.eltavel.outpatient.api.vo.admission;

import com.alibaba.excel.annotation.ExcelProperty;

import java.util.Date;

import lombok.Data;

/**
 * 门诊日志（就诊记录）
 */
@Data
public class OutVisitRecordVo {
    @ExcelProperty("门诊号")
    private String outpatientNo;

    @ExcelProperty("接诊时间")
    private Date visitTime;

    @ExcelProperty("姓名")
    private String patientName;

    @ExcelProperty("性别")
    private String sex;

    @ExcelProperty("年龄")
    private Integer age;

    @ExcelProperty("证件号")
    private String patientCardNo;

    @ExcelProperty("电话")
    private String phone;

    @ExcelProperty("地址")
    private String address;

    @ExcelProperty("科室")
    private String deptName;

    @ExcelProperty("医生")
    private String doctorName;

    @ExcelProperty("诊断")
    private String diagnosis;

    /** 初诊/复诊 */
    @ExcelProperty("初复诊")
    private String visitType;
}
