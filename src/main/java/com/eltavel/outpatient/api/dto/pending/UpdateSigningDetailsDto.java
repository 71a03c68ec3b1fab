package com.eltavel.outpatient.api.dto.pending;

import java.util.List;

import lombok.Data;

/**
 * 挂账记录开票信息更新参数
 */
@Data
public class UpdateSigningDetailsDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 开票信息 */
    private List<UpdateSigning> updateSigningList;
}
