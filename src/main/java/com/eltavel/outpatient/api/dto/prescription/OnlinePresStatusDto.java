package com.eltavel.outpatient.api.dto.prescription;

import lombok.Data;

/**
 * 线上处方发药/退药状态
 */
@Data
public class OnlinePresStatusDto {

    /** 处方主ID */
    private String mainId;

    /** 状态 */
    private Integer itemStatus;
}
