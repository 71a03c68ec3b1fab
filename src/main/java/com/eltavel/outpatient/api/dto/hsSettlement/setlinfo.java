package com.eltavel.outpatient.api.dto.hsSettlement;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 结算信息
 */
@Data
public class setlinfo {
    private Integer tenantId;

    private String setl_id;

    private String mdtrt_id;

    private String certno;

    private BigDecimal medfee_sumamt;

    private String mdtrt_cert_type;

    private String insuplc_admdvs;

    private String setlDetail;

    private String settlmentStatus;
}
