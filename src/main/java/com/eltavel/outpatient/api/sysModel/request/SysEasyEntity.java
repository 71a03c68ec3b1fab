package com.eltavel.outpatient.api.sysModel.request;

import lombok.Data;

/**
 * sys-service / sdk-service 通用简单入参
 */
@Data
public class SysEasyEntity {

    /** 主键（处方单号、出库单号、用户ID等） */
    private String id;

    /** 仓库 */
    private String warehouse;

    /** 出库仓库 */
    private String outboundWarehouse;

    /** 审核状态 */
    private String auditStatus;

    /** 药品追溯码 */
    private String drugTracCodg;
}
