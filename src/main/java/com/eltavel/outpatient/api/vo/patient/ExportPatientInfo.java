package com.eltavel.outpatient.api.vo.patient;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 患者就诊信息导出（每行一个处方药品，前 21 列按患者/就诊合并）
 */
@Data
public class ExportPatientInfo {
    /** 患者ID */
    @ExcelProperty("患者ID")
    private Integer id;

    /** 姓名 */
    @ExcelProperty("姓名")
    private String name;

    /** 性别 */
    @ExcelProperty("性别")
    private String sex;

    /** 证件号码 */
    @ExcelProperty("证件号码")
    private String cardNo;

    /** 年龄 */
    @ExcelProperty("年龄")
    private Integer age;

    /** 手机号 */
    @ExcelProperty("手机号")
    private String phone;

    /** 慢病编码 */
    @ExcelProperty("慢病编码")
    private String chronicDiseaseCode;

    /** 慢病名称 */
    @ExcelProperty("慢病名称")
    private String chronicDisease;

    /** 门诊号 */
    @ExcelProperty("门诊号")
    private String outpatientNo;

    /** 就诊科室 */
    @ExcelProperty("就诊科室")
    private String deptName;

    /** 就诊医生 */
    @ExcelProperty("就诊医生")
    private String doctorName;

    /** 就诊时间 */
    @ExcelProperty("就诊时间")
    private Date visitTime;

    /** 诊断编码 */
    @ExcelProperty("诊断编码")
    private String icdCode;

    /** 诊断 */
    @ExcelProperty("诊断")
    private String diagnosis;

    /** 主诉 */
    @ExcelProperty("主诉")
    private String chiefComplaint;

    /** 现病史 */
    @ExcelProperty("现病史")
    private String presentMedicalHistory;

    /** 过敏史 */
    @ExcelProperty("过敏史")
    private String allergyGHistoryText;

    /** 既往史 */
    @ExcelProperty("既往史")
    private String medicalHistory;

    /** 体格检查 */
    @ExcelProperty("体格检查")
    private String physicalExam;

    /** 辅助检查 */
    @ExcelProperty("辅助检查")
    private String auxiliaryInpsection;

    /** 处理意见 */
    @ExcelProperty("处理意见")
    private String handleOpinion;

    /** 药品名称 */
    @ExcelProperty("药品名称")
    private String drugName;

    /** 规格 */
    @ExcelProperty("规格")
    private String specification;

    /** 用法 */
    @ExcelProperty("用法")
    private String drugUsage;

    /** 剂量单位 */
    @ExcelProperty("剂量单位")
    private String doseUnit;

    /** 频次 */
    @ExcelProperty("频次")
    private String frequency;

    /** 用药天数 */
    @ExcelProperty("用药天数")
    private Integer medicationDays;

    /** 数量 */
    @ExcelProperty("数量")
    private BigDecimal quantity;

    /** 数量单位 */
    @ExcelProperty("数量单位")
    private String quantityUnit;
}
