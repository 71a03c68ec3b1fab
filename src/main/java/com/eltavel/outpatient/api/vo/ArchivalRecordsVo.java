/*
 * Archive entry for one patient visit, holding the visit time, hospital and diagnosis together
 * with a list of file types.
 */
package com.eltavel.outpatient.api.vo;

import lombok.Data;

import java.util.List;

/**
 * 档案记录（含文件类型）
 */
@Data
public class ArchivalRecordsVo {
    /** 主键 */
    private Long id;

    private Integer patientId;

    /** 就诊时间 */
    private String visitingTime;

    /** 就诊医院 */
    private String visitingHospital;

    /** 诊断 */
    private String diagnosis;

    /** 文件类型列表 */
    private List<ArchivalFileTypeVo> fileTypes;
}
