/*
 * Maps out_hs_settlement_info_detai, the fund breakdown of one settlement. Each row holds a fund
 * pay type with its name, the amount paid, the in-scope amount and process info.
 */
package com.eltavel.outpatient.api.model.hsSettlement;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 医保结算基金分项明细
 */
@Data
@TableName("out_hs_settlement_info_detai")
public class OutHsSettlementInfoDetaiEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /**
     * Matches the setl_id of HsSettlementInfoEntity. One settlement can have several detail rows,
     * one per fund type.
     */
    private String setlId;

    private String fundPayType;

    private String fundPayTypeName;

    /**
     * Amount this fund type paid, held as BigDecimal.
     */
    private BigDecimal fundPayamt;

    private BigDecimal inscpScpAmt;

    private String setlProcInfo;
}
