package com.eltavel.outpatient.api.vo.patient;

import com.eltavel.outpatient.api.vo.admission.AdmissionWithDiagVo;
import lombok.Data;

import java.util.List;

/**
 * 随机导出的患者信息（含就诊记录）
 */
@Data
public class ExportPatientVo {
    /** 患者ID */
    private Integer id;

    /** 姓名 */
    private String name;

    /** 性别 */
    private String sex;

    /** 证件号码 */
    private String cardNo;

    /** 年龄 */
    private Integer age;

    /** 手机号 */
    private String phone;

    /** 慢病编码 */
    private String chronicDiseaseCode;

    /** 慢病名称 */
    private String chronicDisease;

    /** 就诊记录（含诊断） */
    private List<AdmissionWithDiagVo> admissionWithDiagList;
}
