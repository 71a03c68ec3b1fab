/*
 * Paged skin-test query over a start and end time given as strings.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 皮试查询参数
 */
@Data
public class QuerySkinTestDto {
    private Integer current;

    private Integer size;

    private String startTime;

    private String endTime;
}
