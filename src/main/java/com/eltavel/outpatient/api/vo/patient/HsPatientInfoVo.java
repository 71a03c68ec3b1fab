package com.eltavel.outpatient.api.vo.patient;

import com.alibaba.fastjson.JSONArray;
import com.eltavel.outpatient.api.hsModel.respones.Insuinfo;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 医保患者信息
 */
@Data
public class HsPatientInfoVo {
    /** 人员编号 */
    private String psnNo;

    /** 人员姓名 */
    private String psnName;

    /** 年龄 */
    private BigDecimal age;

    /** 性别 */
    private String gend;

    /** 出生日期 */
    private String brdy;

    /** 证件号码 */
    private String certno;

    /** 参保信息 */
    private List<Insuinfo> insuinfo;

    /** 门诊慢特病信息 */
    private JSONArray medicalChronicList;

    /** 慢病编码 */
    private String chronicDiseaseCode;

    /** 慢病名称 */
    private String chronicDisease;

    /** 门诊类型（普通/慢特病） */
    private String medicalOutpatientType;

    /** 医保类型（省/市医保） */
    private Integer medicalType;
}
