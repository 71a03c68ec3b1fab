/*
 * Row of a patient's visit and diagnosis history that merges this system's registrations with
 * imported historical outpatient records. The source field tells them apart, and the ExcelProperty
 * headers name the columns when rows are written to a spreadsheet.
 */
package com.eltavel.outpatient.api.vo.admission;

import com.alibaba.excel.annotation.ExcelProperty;

import java.util.Date;

import lombok.Data;

/**
 * 患者历史就诊诊断（本系统挂号与东软历史门诊记录）
 */
@Data
public class OutVisitAllRecordVo {
    /** 来源：HIS 本系统，东软 历史导入 */
    @ExcelProperty("来源")
    private String source;

    /**
     * One column holds either kind of number, as its header says.
     */
    @ExcelProperty("门诊号/病历号")
    private String outpatientNo;

    @ExcelProperty("姓名")
    private String patientName;

    @ExcelProperty("性别")
    private String sex;

    @ExcelProperty("证件号")
    private String patientCardNo;

    @ExcelProperty("电话")
    private String phone;

    @ExcelProperty("科室")
    private String deptName;

    @ExcelProperty("医生")
    private String doctorName;

    @ExcelProperty("就诊时间")
    private Date visitTime;

    @ExcelProperty("诊断编码")
    private String icdCode;

    @ExcelProperty("诊断")
    private String diagnosis;
}
