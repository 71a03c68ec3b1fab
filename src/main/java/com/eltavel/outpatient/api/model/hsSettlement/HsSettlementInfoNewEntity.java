/*
 * Maps hs_settlement_info_new, holding per tenant only an id card number and a person name.
 */
package com.eltavel.outpatient.api.model.hsSettlement;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 医保结算信息（新）
 */
@Data
@TableName("hs_settlement_info_new")
public class HsSettlementInfoNewEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /**
     * Uses camelCase psnName, unlike the psn_name field of HsSettlementInfoEntity.
     */
    private String certno;

    private String psnName;
}
