/*
 * Plain holder for the id of a material issue slip returned by the system service; it maps to no
 * table.
 */
package com.eltavel.outpatient.api.model;

import lombok.Data;

/**
 * 系统服务返回的材料出库单
 */
@Data
public class SysMaterialInventoryOutEntity {

    private Integer id;
}
