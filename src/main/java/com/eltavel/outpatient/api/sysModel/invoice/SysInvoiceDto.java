package com.eltavel.outpatient.api.sysModel.invoice;

import lombok.Data;

/**
 * 发票查询 / 开票 / 更新入参（前端与 sys-service 共用）
 */
@Data
public class SysInvoiceDto {

    /** 订单号（支付单号） */
    private String orderNo;

    /** 发票流水号 */
    private String serialNo;

    /** 开票时间（毫秒时间戳字符串） */
    private String invoiceDate;

    /** 开票备注 */
    private String invoiceRemark;

    /** 标记："1" 开票中，其它为开票完成 */
    private String flag;

    /** 分页 */
    private Integer current;

    private Integer size;
}
