package com.eltavel.outpatient.api.vo.hsSettlement;

import lombok.Data;

/**
 * 医保挂号登记信息
 */
@Data
public class HsRegistrationVo {
    /** 挂号登记入参（JSON） */
    private String param;
}
