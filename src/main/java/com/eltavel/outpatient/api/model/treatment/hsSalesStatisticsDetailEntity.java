package com.eltavel.outpatient.api.model.treatment;

import lombok.Data;

/**
 * 医保销售统计明细
 */
@Data
public class hsSalesStatisticsDetailEntity {
}
