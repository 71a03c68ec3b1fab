/*
 * Groups one visit's unpaid fee orders for the kiosk: visit details, order count, total amount and
 * the order detail list.
 */
package com.eltavel.outpatient.api.model.order;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import com.eltavel.outpatient.api.vo.order.QueryFeeOrderDetailsVo;
import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

/**
 * 待支付订单（自助机）
 */
@Data
public class WisOutOrder {

    private String outpatientNo;

    private String deptName;

    private String doctorName;

    /**
     * Jackson writes visitTime as yyyy-MM-dd HH:mm:ss in the GMT+8 zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date visitTime;

    private Integer orderCount;

    private BigDecimal totalAmount;

    private List<QueryFeeOrderDetailsVo> orderList;
}
