package com.eltavel.outpatient.api.model.report;

import lombok.Data;

/**
 * 报告列表
 */
@Data
public class OutViewResultEntity {
}
