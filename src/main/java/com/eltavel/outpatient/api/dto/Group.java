/*
 * A group of indicators, identified by a group code and an upload time string.
 */
package com.eltavel.outpatient.api.dto;

import java.util.List;

import lombok.Data;

/**
 * 指标分组
 */
@Data
public class Group {
    private String groupCode;

    private String uploadTime;

    private List<Indicator> indicatorList;
}
