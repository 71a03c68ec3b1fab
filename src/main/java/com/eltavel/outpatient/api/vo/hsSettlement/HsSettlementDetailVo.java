package com.eltavel.outpatient.api.vo.hsSettlement;

import com.eltavel.outpatient.api.model.hsSettlement.HsSettlementInfoEntity;
import lombok.Data;

import java.util.List;

/**
 * 医保结算详情
 */
@Data
public class HsSettlementDetailVo {
    /** 结算信息 */
    private HsSettlementInfoEntity setlinfo;

    /** 结算明细 */
    private List<?> setldetail;
}
