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

    private List<Group> groupList;
}
