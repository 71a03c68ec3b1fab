/*
 * One spreadsheet row read during patient archive import. EasyExcel matches each field to the
 * column whose header has the same text.
 */
package com.eltavel.outpatient.api.excel;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * 患者档案导入行
 */
@Data
public class PatientImportVo {

    @ExcelProperty("姓名")
    private String name;

    @ExcelProperty("性别")
    private String sex;

    /**
     * Age is read as an Integer, so a non-numeric cell in this column fails conversion.
     */
    @ExcelProperty("年龄")
    private Integer age;

    @ExcelProperty("出生日期")
    private String birthday;

    @ExcelProperty("身份证号")
    private String cardNo;

    @ExcelProperty("手机号")
    private String phone;

    @ExcelProperty("住址")
    private String address;

    @ExcelProperty("备注")
    private String remark;
}
