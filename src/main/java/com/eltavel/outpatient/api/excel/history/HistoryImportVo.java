/*
 * One row of the outpatient history import, matched to columns by header text. It carries the
 * visit number, patient details, department, physician and time, amount spent, two diagnoses, the
 * disposal, and the history sections of the record.
 */
package com.eltavel.outpatient.api.excel.history;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.format.DateTimeFormat;
import java.util.Date;

import lombok.Data;

/**
 * 门诊历史记录导入行
 */
@Data
public class HistoryImportVo {

    @ExcelProperty("门诊号")
    private String medicalRecordNo;

    @ExcelProperty("患者名称")
    private String name;

    @ExcelProperty("手机号")
    private String phone;

    @ExcelProperty("性别")
    private String sexName;

    /**
     * Age is read as text, like the amount spent, so a cell such as 45 or 45岁 imports without a
     * conversion error; any parsing is left to the caller.
     */
    @ExcelProperty("年龄")
    private String age;

    @ExcelProperty("身份证")
    private String idCard;

    @ExcelProperty("就诊科室")
    private String visitDepartment;

    @ExcelProperty("就诊医师")
    private String visitPhysician;

    /**
     * This is the only typed date column. A text cell must match yyyy-MM-dd HH:mm:ss to convert
     * into a Date.
     */
    @ExcelProperty("就诊时间")
    @DateTimeFormat("yyyy-MM-dd HH:mm:ss")
    private Date visitTime;

    @ExcelProperty("消费金额")
    private String spendAmount;

    /**
     * First diagnosis code and name; the second pair is declared further down with the history
     * fields.
     */
    @ExcelProperty("诊断代码1")
    private String diagnosCodeOne;

    @ExcelProperty("诊断名称1")
    private String diagnosNameOne;

    @ExcelProperty("处置意见")
    private String dispose;

    @ExcelProperty("状态")
    private String statusName;

    @ExcelProperty("个人险种参保编码")
    private String personInsuranceCode;

    @ExcelProperty("职业")
    private String career;

    @ExcelProperty("诊断代码2")
    private String diagnosCodeTwo;

    @ExcelProperty("诊断名称2")
    private String diagnosNameTwo;

    @ExcelProperty("主诉")
    private String complaints;

    @ExcelProperty("现病史")
    private String presentHistory;

    @ExcelProperty("既往史")
    private String pastHistory;

    @ExcelProperty("过敏史")
    private String allergyHistory;

    @ExcelProperty("体格检查")
    private String physical;

    @ExcelProperty("婚育史")
    private String marriageHistory;

    @ExcelProperty("住所地址")
    private String address;

    @ExcelProperty("采史人")
    private String narrator;

    /**
     * Free-text yes/no allergy flag, kept separate from the allergy history narrative in
     * allergyHistory.
     */
    @ExcelProperty("有无过敏")
    private String allergy;

    @ExcelProperty("备注")
    private String remarks;
}
