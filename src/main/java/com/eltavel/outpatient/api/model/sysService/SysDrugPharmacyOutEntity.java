/*
 * Carries only a String id; Lombok @Data supplies the accessor, equals, hashCode and toString.
 */
package com.eltavel.outpatient.api.model.sysService;

import lombok.Data;

/**
 * 药房出库单（系统服务返回）
 */
@Data
public class SysDrugPharmacyOutEntity {

    private String id;
}
