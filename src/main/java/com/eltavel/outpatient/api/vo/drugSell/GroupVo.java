package com.eltavel.outpatient.api.vo.drugSell;

import lombok.Data;

/**
 * 药品销售分组（厂家/医生/客户）
 */
@Data
public class GroupVo {
    /** 生产厂家 */
    private String manufacturer;

    /** 医生ID */
    private Integer doctorId;

    /** 医生 */
    private String doctorName;

    /** 客户ID */
    private Integer customerId;

    /** 客户 */
    private String customerName;
}
