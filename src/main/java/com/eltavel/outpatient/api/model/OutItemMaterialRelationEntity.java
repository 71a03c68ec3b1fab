/*
 * Maps out_item_material_relation, a link row tying an outpatient number to the id of a material
 * issue record.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 门诊编号与材料出库单关联
 */
@Data
@TableName("out_item_material_relation")
public class OutItemMaterialRelationEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String outpatientNo;

    /** 材料出库id */
    private Integer inventoryId;
}
