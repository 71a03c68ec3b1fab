/*
 * Maps sys_drug_number_relation: per tenant, how many bags or pieces of a third-party-coded drug
 * make one package unit.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 药品三方编码与包装数量（袋/个 -> 件）对应关系
 */
@Data
@TableName("sys_drug_number_relation")
public class SysDrugNumberRelationEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /** 三方编码 */
    private String thirdCode;

    /** 每件数量 */
    private Integer number;
}
