/*
 * Indicator upload request carrying tenant, source type, studio, doctor and creator codes, a group
 * code, patient and tag codes, and the Group list that holds the Indicator values.
 */
package com.eltavel.outpatient.api.dto;

import java.util.List;

import lombok.Data;

/**
 * 研究室指标上传请求
 */
@Data
public class RequestDto {
    private Integer tenantId;

    private String sourceType;

    private String studioCode;

    private String doctorCode;

    private String createBy;

    private String groupCode;

    /** 患者系统编码（专家工作室） */
    private String patientCode;

    /** 标签编码（新增/删除患者标签） */
    private String tagCode;

    private List<Group> groupList;
}
